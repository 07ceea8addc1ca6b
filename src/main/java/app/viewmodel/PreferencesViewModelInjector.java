package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

/**
 * Assigns the session and api fields of AccountViewModel directly, taking the same objects as its
 * two injected dependencies.
 */
public final class PreferencesViewModelInjector {

    public static void injectPreferences(AccountViewModel viewModel, UserSession userSession) {
        viewModel.session = userSession;
    }
    public static void injectApiService(AccountViewModel viewModel, ApiClient apiClient) {
        viewModel.api = apiClient;
    }


}
