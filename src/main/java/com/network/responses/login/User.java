package com.network.responses.login;

import com.model.UserSettings;

import java.io.Serializable;

public class User implements Serializable {

    private String login;
    private int id;
    private boolean pinProtected;
    private boolean enabled;
    private UserSettings userSettings;
    private boolean usePersonalData;
    private boolean cookiesAccepted;
    private boolean mustChangePassword;
    private String language;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        if(language==null || language.isEmpty())
            return "es";

        return language;
    }

    public String getLogin() {
        return login;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMustChangePassword() {
        return mustChangePassword;
    }

    public boolean isPinProtected() {
        return pinProtected;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean hasPin() {
        return pinProtected;
    }
}
