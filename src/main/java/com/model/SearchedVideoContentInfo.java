/*
 * Wraps a search response, exposing only its carousel-element list.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class SearchedVideoContentInfo implements Serializable {
        private int totalElements;
        private List<CarouselElement> carouselElementsContent;
        private List<Object> searchedVideoContent;
        private List<AssetVod> content;

    public List<CarouselElement> getCarouselElementsContent() {
        return carouselElementsContent;
    }

    /**
     * Both getResults and getContent return carouselElementsContent, the same list as
     * getCarouselElementsContent.
     */
    public List<CarouselElement> getResults() {
        return carouselElementsContent;
    }

    /**
     * This does not return the AssetVod-typed content field.
     */
    public List<CarouselElement> getContent() {
        return carouselElementsContent;
    }
}
