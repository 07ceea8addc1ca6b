package com.network.requests;

public class ChannelRequest {
    /** JSON body: the OTP code. */
    private final String otp;

    public ChannelRequest(String jsonContext) {
        this.otp = jsonContext;

    }
}
