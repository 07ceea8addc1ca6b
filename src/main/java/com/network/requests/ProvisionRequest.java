package com.network.requests;

public class ProvisionRequest {
    /** JSON body: the asset's id. */
    private final String assetId;

    public ProvisionRequest(String jsonContext) {
        this.assetId = jsonContext;

    }
}
