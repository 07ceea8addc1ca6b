package com.network.requests;

public class ContentRequest {
    private final String jsonContext;

    public ContentRequest(String jsonContext) {
        this.jsonContext = jsonContext;

    }
}
