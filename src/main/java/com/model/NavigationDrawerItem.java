/*
 * Holds a navigation drawer entry's title together with an image, given either as a URL, a
 * resource id, or both.
 */
package com.model;

import java.io.Serializable;

public class NavigationDrawerItem implements Serializable {
    private String title;
    private String imageUrl;
    private int imageRes;

    public int getImageRes() {
        return imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This is another name for setImageRes and writes the same imageRes field.
     */
    public void setIconResource(int iconResource) {
        this.imageRes = iconResource;
    }
}
