package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

public final class PasswordViewModelBinder {
    public static void setSession(PasswordViewModel instance, UserSession arg) {
        instance.session = arg;
    }

    public static void setApi(PasswordViewModel instance, ApiClient arg) {
        instance.api = arg;
    }
}
