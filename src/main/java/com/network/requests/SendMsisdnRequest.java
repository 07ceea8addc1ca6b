/*
 * Serializable request body carrying a phone number, optionally with a partner name and a country.
 * The context constructor puts the mobile_phone_code string resource in front of the number and
 * leaves partner and country null.
 */
package com.network.requests;

import android.content.Context;

import com.toddnet.tv.R;

import java.io.Serializable;

public class SendMsisdnRequest implements Serializable {
	private String msisdn;
	private String partnerName;
	private String country;

	public SendMsisdnRequest(String phoneNumber, Context context) {
		msisdn = context.getResources().getString(R.string.mobile_phone_code) + phoneNumber;
	}

	public SendMsisdnRequest(String msisdn, String partnerName, String country) {
		this.msisdn = msisdn;
		this.partnerName = partnerName;
		this.country = country;
	}
}
