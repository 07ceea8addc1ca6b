package com.network.requests;

public class ProfileRequest {
    /** JSON body: the e-mail address. */
    private final String email;

    public ProfileRequest(String jsonContext) {
        this.email = jsonContext;

    }
}
