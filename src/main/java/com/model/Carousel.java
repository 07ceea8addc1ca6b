/*
 * Serializable carousel with a title, localized titles, a list of CarouselElement items and a
 * separate list of AssetVod items. The counter fields have no accessors here. The element list and
 * the asset list are set independently, so nothing keeps them in step.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Carousel implements Serializable {
    int id;
    String title;
    Map<String, String> titles;
    List<CarouselElement> content;
    List<AssetVod> contentAssets;
    boolean first;
    boolean last;
    int totalElements;
    int totalPages;
    int number;
    int numberOfElements;
    int size;

    /**
     * Get Carousel Elements
     *
     * @return List of CarouselElement
     */
    public List<CarouselElement> getContent() {
        return content;
    }

    public List<AssetVod> getContentAssets() {
        return contentAssets;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    /**
     * Set Carousel elements
     *
     * @param content List of CarouselElement
     */
    public void setContent(List<CarouselElement> content) {
        this.content = content;
    }

    /**
     * Despite the parameter name, this writes contentAssets, not content.
     */
    public void setContentAssets(List<AssetVod> content) {
        this.contentAssets = content;
    }

    /**
     * getElements and getItems return the same content list as getContent, not a copy.
     */
    public List<CarouselElement> getElements() {
        return content;
    }

    public List<CarouselElement> getItems() {
        return content;
    }

    public List<AssetVod> getVods() {
        return contentAssets;
    }

    public Map<String, String> getLocalizedTitles() {
        return titles;
    }
}
