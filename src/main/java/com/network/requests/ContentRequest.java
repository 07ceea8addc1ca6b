package com.network.requests;

public class ContentRequest {
    /** JSON body: the phone number. */
    private final String msisdn;

    public ContentRequest(String jsonContext) {
        this.msisdn = jsonContext;

    }
}
