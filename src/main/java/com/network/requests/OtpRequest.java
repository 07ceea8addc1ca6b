package com.network.requests;

public class OtpRequest {
    /** JSON body: the OTP code. */
    private final String otp;

    /**
     * The code is stored as given; its length is not checked.
     */
    public OtpRequest(String otp) {
        this.otp = otp;

    }
}
