/*
 * Serializable record for a TV season: its id, position and season number, a primary AssetTitle
 * plus a map of titles, and lists of clip and VOD asset ids and URLs. Only position and
 * vodAssetsUrl can be changed through setters here.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AssetTvSeason implements Serializable {
	
	/**
	 * A separate enum from AssetTitle.Rating with the same constants; the two are not
	 * interchangeable.
	 */
	public enum Rating {
		UNKNOWN, R
	}

    int id;
    String name;
    Map<String, AssetTitle> titles;
    int posterId;
    String posterUrl;
    Rating rating;
    List<String> allowedCountries;
    List<String> allowedOnDeviceTypes;
    AssetTitle title;
    int parentId;
    int ref;
    List<Integer> categoryIds;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;
    int seasonNumber;
    int position;
    List<Integer> clipIds;
    List<String> clipUrls;
    List<Integer> vodAssetIds;
    List<String> vodAssetUrls;
    String vodAssetsPublicUrl;
    String vodAssetsUrl;
    String episodeVodAssetsUrl;
    String tvSeriesUrl;

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public Rating getRating() {
        return rating;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    /**
     * Returns the single title field, which is independent of the titles map.
     */
    public AssetTitle getTitle() {
        return title;
    }

    public Map<String, AssetTitle> getTitles() {
        return titles;
    }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVodAssetsUrl(String vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }
}
