/*
 * Serializable response with a phone number, a partner name and a country; only the phone number
 * has a getter.
 */
package com.network.responses;

import java.io.Serializable;

public class CheckMsisdnResponse implements Serializable {
	private String msisdn;
	private String partnerName;
	private String country;


	public String getMsisdn() {
		return msisdn;
	}


}
