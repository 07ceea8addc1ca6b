package com.network.requests;

public class ContentRequest {
    public ContentRequest(String jsonContext) {

    }
}
