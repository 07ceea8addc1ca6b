/*
 * Mutable sign-up body, filled field by field through setters and then sent as JSON. There are no
 * getters, and any setter left uncalled leaves its field null.
 */
package com.network.requests;

/**
 * JSON body of the self-service (AMB) sign-up.
 */
public class AmbRegistrationRequest {
    private String countryCode;
    private String type;
    private String username;
    private String password;
    private String audioLanguage;
    private String subtitleLanguage;
    private String interfaceLanguage;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Stored as given; nothing in this class checks or transforms it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public void setInterfaceLanguage(String interfaceLanguage) {
        this.interfaceLanguage = interfaceLanguage;
    }
}
