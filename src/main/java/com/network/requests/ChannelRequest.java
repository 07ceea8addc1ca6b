package com.network.requests;

public class ChannelRequest {
    private final String jsonContext;

    public ChannelRequest(String jsonContext) {
        this.jsonContext = jsonContext;

    }
}
