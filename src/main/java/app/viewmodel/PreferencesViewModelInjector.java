package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

public final class PreferencesViewModelInjector {

    public static void injectPreferences(AccountViewModel pres, UserSession userSession) {
        pres.session = userSession;
    }
    public static void injectApiService(AccountViewModel pres, ApiClient pApi) {
        pres.api = pApi;
    }


}
