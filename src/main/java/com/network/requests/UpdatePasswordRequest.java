package com.network.requests;

/**
 * JSON body of a password change; oldPassword is absent when a reset sets a new one.
 */
public class UpdatePasswordRequest {
    private String oldPassword;
    private final String newPassword;

    /**
     * oldPassword stays null with this form, as used by a reset.
     */
    public UpdatePasswordRequest(String newPassword) {
        this.newPassword = newPassword;
    }

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
