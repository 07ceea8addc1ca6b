/*
 * Assigns LoginViewModel's three injected fields (session, login service and API client) directly,
 * one static setter per field, bypassing AppComponent injection.
 */
package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;
import login.LoginService;

public final class LoginViewModelInjector {
    public static void setPreferences(LoginViewModel viewModel, UserSession preferences) {
        viewModel.preferences = preferences;
    }

    public static void setLoginRepository(LoginViewModel viewModel, LoginService loginRepository) {
        viewModel.loginRepository = loginRepository;
    }

    public static void setApiClient(LoginViewModel viewModel, ApiClient apiClient) {
        viewModel.apiClient = apiClient;
    }
}
