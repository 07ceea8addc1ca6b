/*
 * Holds five private notification switches, each false by default, with no accessors here.
 */
package com.model;

import java.io.Serializable;

public class NotificationPreferences implements Serializable {
    private boolean allowNotification;
    private boolean yourLibrary;
    private boolean newAppFeatures;
    private boolean recommendedForYou;
    private boolean specialOffers;
}
