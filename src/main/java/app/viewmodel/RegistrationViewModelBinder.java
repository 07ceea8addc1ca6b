package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

public final class RegistrationViewModelBinder {
    public static void setSession(RegistrationViewModel instance, UserSession arg) {
        instance.session = arg;
    }

    public static void setApi(RegistrationViewModel instance, ApiClient arg) {
        instance.api = arg;
    }
}
