/*
 * Describes one dashboard entry: its carousel, tag, details link, display option and content size,
 * with LARGE used when no size has been set.
 */
package com.model;

import java.io.Serializable;

public class DashboardElement implements Serializable {
    String displayOption;

    int id;
    String detailsUrl;
    String carouselTag;
    Carousel carousel;
    int position;
    ContentSize contentSize;

    public Carousel getCarousel() {
        return carousel;
    }

    public String getCarouselTag() {
        return carouselTag;
    }

    /**
     * With no size assigned, LARGE is returned, but the field itself stays null.
     */
    public ContentSize getContentSize() {
        if(contentSize == null)
            return ContentSize.LARGE;
        else
            return contentSize;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public enum ContentSize {
        TOP_BLOCK, BANNER, SMALL, MEDIUM, LARGE, MENU, ALL
    }

    public void setContentSize(ContentSize contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * Returns the same detailsUrl as getDetailsUrl.
     */
    public String getUrl() {
        return detailsUrl;
    }

    public String getDisplayOption() {
        return displayOption;
    }
}
