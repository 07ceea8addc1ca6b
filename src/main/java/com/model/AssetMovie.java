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
	
}
