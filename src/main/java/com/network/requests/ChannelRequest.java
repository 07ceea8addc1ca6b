package com.network.requests;

public class ChannelRequest {
    public ChannelRequest(String jsonContext) {

    }
}
