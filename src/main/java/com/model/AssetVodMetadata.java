/*
 * Serializable episode, series and ad metadata for an AssetVod. AssetVod's constructors set only
 * contentType, to LIVE or null. AssetVod reads tvSeriesId and tvSeasonId directly through package
 * access and falls back to 0 when metadata is null.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class AssetVodMetadata implements Serializable {
	String title;
	String description;
	int episodeCount;
	
	public enum Type {
		AVOD, LIVE
	}
	
	public enum AdStatus {
	    ALL_ADS, PREROLL, MIDROLL, POSTROLL, NO_ADS
	}
	
	public enum VideoContentType {
	    VOD_ASSET, TV_SERIES, ALL
	}
	
	public enum ContentType {
	    EPISODE, CLIP, LIVE, MOVIE, EPG_EVENT
	}
	
	AdStatus adStatus;
	String airDate;
	int episodeNumber;
	Type type;
	ContentType contentType;
	boolean useDefaultCuepoints;
	String midrollCuepoints;
	List<String> allowedCountries;
	String viewWindowStart;
	List<Object> allowedOnDeviceTypes;
	int tvSeriesId;
	String tvSeriesUrl;
	int tvSeasonId;
	String tvSeasonUrl;
	String tvSeasonPublicUrl;

	public String getAirDate() {
		return airDate;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public int getEpisodeNumber() {
		return episodeNumber;
	}

	public int getTvSeasonId() {
		return tvSeasonId;
	}

	public String getTvSeasonUrl() {
		return tvSeasonUrl;
	}

	public String getTvSeriesUrl() {
		return tvSeriesUrl;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	/**
	 * Alias for tvSeriesUrl, the same value as getTvSeriesUrl.
	 */
	public String getTvShowUrl() {
		return tvSeriesUrl;
	}

	public int getEpisodeCount() {
		return episodeCount;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns tvSeasonUrl, so it matches getTvSeasonUrl rather than getTvShowUrl.
	 */
	public String getUrl() {
		return tvSeasonUrl;
	}
}
