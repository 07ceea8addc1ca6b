package com.network.requests;

public class EmailRequest {
    /** JSON body: the e-mail address. */
    private final String email;

    /**
     * The address is stored as given, without any format check.
     */
    public EmailRequest(String email) {
        this.email = email;

    }
}
