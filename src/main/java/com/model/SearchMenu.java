/*
 * Builds the fixed four-entry search menu from a map of category name to result list. Each entry
 * records its position, its category name as title, a drawable and how many results that category
 * holds.
 */
package com.model;

import com.toddnet.tv.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SearchMenu implements Serializable {
    /**
     * This is the entry's position in buildMenus, from 0 to 3.
     */
    public final long id;
    public final String title;
    public final int imageRes;
    /**
     * This is the number of results in the entry's category, or 0 when the map has no list for it.
     */
    public final int videoItemSize;

    public SearchMenu(long id, String title, int imageRes, int videoItemSize) {
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
        this.videoItemSize = videoItemSize;
    }

    /**
     * The map must be non-null. The keys read are "CHANNELS", "EPG_EVENTS", "MOVIES" and
     * "TV_SERIES", not the Search enum's "TV_SHOWS". For example, a map holding only MOVIES with
     * five items gives sizes 0, 0, 5, 0 in that order.
     */
    public static List<SearchMenu> buildMenus(Map<String, List<AssetVod>> assetsMap) {
        List<SearchMenu> items = new ArrayList<>();

        List<String> categories = new ArrayList<>();
        categories.add("CHANNELS");
        categories.add("EPG_EVENTS");
        categories.add("MOVIES");
        categories.add("TV_SERIES");

        List<Integer> imageRes = new ArrayList<>();
        // This is reassigned in every case, so a count never carries over from the previous
        // category.
        int sizeOfEachCategory = 0;

        // The bound of 4 matches the four names added above; a new category must be added to both
        // the list and the switch.
        for (int i = 0; i < 4; i++) {
            switch (categories.get(i)) {
                case "CHANNELS":
                    imageRes.add(R.drawable.ic_live_tv);
                    if (assetsMap.get("CHANNELS") != null) {
                        sizeOfEachCategory = Objects.requireNonNull(assetsMap.get("CHANNELS")).size();
                    } else
                        sizeOfEachCategory = 0;
                    break;
                case "EPG_EVENTS":
                    // EPG_EVENTS and TV_SERIES share the ic_tv_shows drawable.
                    imageRes.add(R.drawable.ic_tv_shows);
                    if (assetsMap.get("EPG_EVENTS") != null) {
                        sizeOfEachCategory = Objects.requireNonNull(assetsMap.get("EPG_EVENTS")).size();
                    } else
                        sizeOfEachCategory = 0;
                    break;
                case "MOVIES":
                    imageRes.add(R.drawable.ic_movies);
                    if (assetsMap.get("MOVIES") != null) {
                        sizeOfEachCategory = Objects.requireNonNull(assetsMap.get("MOVIES")).size();
                    } else
                        sizeOfEachCategory = 0;
                    break;
                case "TV_SERIES":
                    imageRes.add(R.drawable.ic_tv_shows);
                    if (assetsMap.get("TV_SERIES") != null) {
                        sizeOfEachCategory = Objects.requireNonNull(assetsMap.get("TV_SERIES")).size();
                    } else
                        sizeOfEachCategory = 0;
                    break;
            }

            // Each switch case adds exactly one drawable, so imageRes.get(i) lines up with
            // categories.get(i).
            items.add(new SearchMenu(i, categories.get(i), imageRes.get(i), sizeOfEachCategory));
        }
        return items;

    }


    public int getVideoItemSize() {

        return videoItemSize;
    }
}
