package com.network.requests;

public class MsisdnRequest {
    /** JSON body: the phone number. */
    private final String msisdn;

    /**
     * The number is stored as given, without any format check.
     */
    public MsisdnRequest(String msisdn) {
        this.msisdn = msisdn;

    }
}
