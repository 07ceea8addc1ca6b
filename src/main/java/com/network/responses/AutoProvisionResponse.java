/*
 * Serializable response holding only a token, readable through its getter.
 */
package com.network.responses;

import java.io.Serializable;

public class AutoProvisionResponse implements Serializable {
	String token;

	public String getToken() {
		return token;
	}
}
