/*
 * Holds one page of VOD assets with its paging counters, exposing only the asset list.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class VodAssetsUrl implements Serializable {
    int totalElements;
    int number;
    int totalPages;
    int numberOfElements;
    int size;
    boolean first;
    boolean last;
    List<AssetVod> content;

    public List<AssetVod> getContent() {
        return content;
    }

    /**
     * Returns the same content list as getContent; the paging fields have no accessors.
     */
    public List<AssetVod> getAssets() {
        return content;
    }
}
