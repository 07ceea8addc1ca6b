package com.network.requests;

import com.model.UserSettings;

/**
 * JSON body of a change of the user's language and settings.
 */
public class UpdateUserSettingsRequest {
    private final String language;
    private final UserSettings userSettings;

    /**
     * Keeps the passed UserSettings reference itself, not a copy.
     */
    public UpdateUserSettingsRequest(String language, UserSettings userSettings) {
        this.language = language;
        this.userSettings = userSettings;
    }
}
