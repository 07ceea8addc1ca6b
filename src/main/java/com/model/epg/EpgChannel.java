/*
 * Serializable holder for a guide channel's id, details URL and content URLs; only the id has a
 * getter.
 */
package com.model.epg;

import java.io.Serializable;
import java.util.Map;

public class EpgChannel implements Serializable {
    private Map<String, String> contentUrls;
    private String detailsUrl;
    private int id;

    public int getId() {
        return this.id;
    }
}
