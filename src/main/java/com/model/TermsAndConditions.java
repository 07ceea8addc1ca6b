/*
 * Holds a terms-and-conditions title and description, both read-only here.
 */
package com.model;

import java.io.Serializable;

public class TermsAndConditions implements Serializable {
    private String title;
    private String description;
    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
