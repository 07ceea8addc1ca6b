package com.network.requests;

public class ProfileRequest {
    private final String jsonContext;

    public ProfileRequest(String jsonContext) {
        this.jsonContext = jsonContext;

    }
}
