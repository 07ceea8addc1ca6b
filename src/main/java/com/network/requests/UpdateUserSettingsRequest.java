package com.network.requests;

import com.model.UserSettings;

import java.io.Serializable;

/** Body of a user's settings update: interface language and streaming/notification preferences. */
public class UpdateUserSettingsRequest implements Serializable {
    private String language;
    private UserSettings userSettings;

    public UpdateUserSettingsRequest(String language, UserSettings userSettings) {
        this.language = language;
        this.userSettings = userSettings;
    }
}
