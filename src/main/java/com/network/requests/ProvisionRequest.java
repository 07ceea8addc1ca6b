package com.network.requests;

public class ProvisionRequest {
    public ProvisionRequest(String jsonContext) {

    }
}
