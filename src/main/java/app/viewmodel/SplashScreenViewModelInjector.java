package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;
import login.LoginService;

/**
 * Assigns the three injected fields of SplashScreenViewModel directly: the session, the login
 * service and the API client.
 */
public final class SplashScreenViewModelInjector {


    public static void injectPreferences(SplashScreenViewModel viewModel, UserSession userSession) {
        viewModel.preferences = userSession;
    }

    public static void injectRepository(SplashScreenViewModel viewModel, LoginService loginService) {
        viewModel.repository = loginService;
    }

    public static void injectApiService(SplashScreenViewModel viewModel, ApiClient apiClient) {
        viewModel.apiService = apiClient;
    }


}
