/*
 * Describes a public dashboard entry: its type, tag, title, per-key titles, image and details
 * link.
 */
package com.model;

import java.io.Serializable;
import java.util.Map;

public class PublicDashboard implements Serializable {
    String type;
    int id;
    String title;
    String dashboardTag;
    String imageUrl;
    int position;
    /**
     * A string-to-string map of titles, returned as is by getTitles.
     */
    Map<String, String> titles;
    String detailsUrl;

    public String getDashboardTag() {
        return dashboardTag;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public void setDashboardTag(String dashboardTag) {
        this.dashboardTag = dashboardTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns imageUrl, the same value as getImageUrl, so the icon and the image share one field.
     */
    public String getIconUrl() {
        return imageUrl;
    }
}
