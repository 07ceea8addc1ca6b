/*
 * Holds a list of VOD assets with a separate count, and routes the list through
 * AssetVod.addSeeMoreElement each time it is read.
 */
package com.model;

import java.util.List;

public class AssetVodBundle {

    private List<AssetVod> vodAssets;
    private int count;

    public List<AssetVod> getVodAssets() {
        AssetVod.addSeeMoreElement(vodAssets);
        return vodAssets;
    }

    public int getCount() {
        return count;
    }
}
