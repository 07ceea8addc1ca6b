package com.network.requests;

public class ProfileRequest {
    public ProfileRequest(String jsonContext) {

    }
}
