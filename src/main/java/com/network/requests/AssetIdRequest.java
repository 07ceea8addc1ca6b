package com.network.requests;

public class AssetIdRequest {
    /** JSON body: the asset's id. */
    private final String assetId;

    /**
     * The id is stored as given; null is not rejected.
     */
    public AssetIdRequest(String assetId) {
        this.assetId = assetId;

    }
}
