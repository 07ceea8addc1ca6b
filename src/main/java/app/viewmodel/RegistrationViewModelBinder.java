/*
 * Static helpers that assign RegistrationViewModel's package-private injected fields, letting
 * same-package code supply ApiClient and UserSession directly.
 */
package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

public final class RegistrationViewModelBinder {
    public static void setSession(RegistrationViewModel instance, UserSession session) {
        instance.session = session;
    }

    public static void setApi(RegistrationViewModel instance, ApiClient api) {
        instance.api = api;
    }
}
