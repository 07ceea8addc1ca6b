/*
 * Holds an FAQ entry's title and details text, plus a flag for whether its details are currently
 * shown.
 */
package com.model;

import java.io.Serializable;

public class FaqItem implements Serializable {
    private String details;
    private int detailsRes;
    private String title;
    /**
     * Starts as false, so details are hidden until setDetailsVisible(true) is called.
     */
    private boolean detailsVisible;
    private int titleRes;

    public FaqItem(String title, String details) {
        this.title = title;
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }
}
