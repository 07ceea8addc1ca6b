package com.network.requests;

public class ProvisionRequest {
    private final String jsonContext;

    public ProvisionRequest(String jsonContext) {
        this.jsonContext = jsonContext;
    }
}
