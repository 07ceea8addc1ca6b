/*
 * Mutable sign-up body for the partner path, filled through setters and sent as JSON. Unlike the
 * self-service body, it carries a partner and a token instead of a type, and uncalled setters
 * leave their fields null.
 */
package com.network.requests;

/**
 * JSON body of the sign-up through a partner (the token is the partner's proof, e.g. the MSISDN).
 */
public class PartnerRegistrationRequest {
    private String countryCode;
    private String partner;
    private String token;
    private String username;
    private String password;
    private String audioLanguage;
    private String subtitleLanguage;
    private String interfaceLanguage;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Sent next to the token, so the server can tell which partner issued it.
     */
    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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
