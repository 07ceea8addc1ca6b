/*
 * Groups notification and streaming preferences, and creates the streaming part on first read if
 * none exists.
 */
package com.model;

import java.io.Serializable;

public class UserSettings implements Serializable {
    private NotificationPreferences notificationPreferences;
    private StreamingPreferences streamingPreferences;

    /**
     * The lazily created instance is stored in the field, so later calls return the same object
     * and edits to it are kept.
     */
    public StreamingPreferences getStreamingPreferences() {
        if (streamingPreferences == null) {
            streamingPreferences = new StreamingPreferences();
        }
        return streamingPreferences;
    }
}
