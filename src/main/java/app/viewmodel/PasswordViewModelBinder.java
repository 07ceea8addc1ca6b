/*
 * Static helpers that assign PasswordViewModel's package-private injected fields, letting
 * same-package code supply ApiClient and UserSession.
 */
package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

public final class PasswordViewModelBinder {
    public static void setSession(PasswordViewModel instance, UserSession session) {
        instance.session = session;
    }

    public static void setApi(PasswordViewModel instance, ApiClient api) {
        instance.api = api;
    }
}
