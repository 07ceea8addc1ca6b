/*
 * Serializable response with a landing URL, a token and a termination URL; the termination URL has
 * no getter.
 */
package com.network.responses;

import java.io.Serializable;

public class RedirectTokenResponse implements Serializable {
	private String landingUrl;
	private String jToken;
	private String terminationUrl;

	public String getLandingUrl() {
		return landingUrl;
	}

	public String getJToken() {
		return jToken;
	}
}
