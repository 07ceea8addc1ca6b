/*
 * Serializable record for a content asset: identifiers, localized titles, licensing window
 * strings, and lists of category and season ids and URLs. Its fields are package-private, only a
 * few have getters, and none have setters.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Asset implements Serializable {
    int id;
    String name;
    Map<String, AssetTitle> titles;
    List<String> allowedCountries;
    List<String> allowedOnDeviceTypes;
    String licensingWindowEnd;
    String licensingWindowStart;
    int posterId;
    int ref;
    List<Integer> categoryIds;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;
    List<Integer> seasonIds;
    List<String> tvSeasonUrls;
    String vodAssetsPublicUrl;
    String vodAssetsUrl;

    public String getName() {
        return name;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public Map<String, AssetTitle> getTitles() {
        return titles;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }

    /**
     * Returns name, the same value as getName, not an entry from the titles map.
     */
    public String getTitle() {
        return name;
    }
}
