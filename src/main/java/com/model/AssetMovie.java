/*
 * Holds two stream URLs for an asset: contentUrl, which AssetVod also fills with catch-up URLs,
 * and hlsUrl. Several alias getters and setters share these two fields.
 */
package com.model;

import java.io.Serializable;

public class AssetMovie implements Serializable {

	private String contentUrl;
	private String hlsUrl; // HLS
	
	public String getContentUrl() {
		return contentUrl;
	}
	
	public String getHlsUrl() {
		return hlsUrl;
	}
	
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	
	public void setHlsUrl(String hlsUrl) {
		this.hlsUrl = hlsUrl;
	}
	

	public String getDefaultUrl() {
		return contentUrl;
	}

	public String getPlaybackUrl() {
		return contentUrl;
	}

	public String getStream() {
		return contentUrl;
	}

	public String getUrl() {
		return contentUrl;
	}

	public String getLiveUrl() {
		return hlsUrl;
	}

	/**
	 * setUrl and setCatchupUrl both overwrite contentUrl, so whichever is called last wins.
	 */
	public void setUrl(String url) {
		this.contentUrl = url;
	}

	public void setCatchupUrl(String catchupUrl) {
		this.contentUrl = catchupUrl;
	}
}
