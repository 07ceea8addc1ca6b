/*
 * Serializable guide entry as received: channel id, catch-up URL, times as strings, plain and
 * localized titles and descriptions, and a parental rating. Unlike PlayableItem, its getters
 * return the raw values with no fallbacks, and the localized maps, the description and the rating
 * have no getters.
 */
package com.network.responses;

import java.io.Serializable;
import java.util.Map;

public class EpgResponse implements Serializable {

	private int channelId;


	private String cuTvUrl;


	private String description;


	private Map<String, String> descriptions;


	private String endTime;


	private int id;


	private String startTime;


	private String title;


	private Map<String, String> titles;


	private String tvParentalRating;


	public int getChannelId() {
		return channelId;
	}

	public String getCuTvUrl() {
		return cuTvUrl;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

}
