package com.model;

import java.util.List;

public class AssetVodGroup {
    private List<AssetVod> vodAssets;
    private int count;

    /**
     * The count comes first and the list second, the reverse of the field order.
     */
    public AssetVodGroup(int count, List<AssetVod> vodAssets) {
        this.vodAssets = vodAssets;
        this.count = count;
    }

    public List<AssetVod> getVodAssets() {

        return vodAssets;
    }

    public int getCount() {
        return count;
    }
}
