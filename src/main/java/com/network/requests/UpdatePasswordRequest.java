package com.network.requests;

import java.io.Serializable;

/** Body of a password change: the old password is absent after a reset by code. */
public class UpdatePasswordRequest implements Serializable {
    private String oldPassword;
    private String newPassword;

    public UpdatePasswordRequest(String newPassword) {
        this.newPassword = newPassword;
    }

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
