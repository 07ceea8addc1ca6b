package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;
import login.LoginService;

public final class SplashScreenViewModelInjector {


    public static void injectPreferences(SplashScreenViewModel pres, UserSession userSession) {
        pres.preferences = userSession;
    }

    public static void injectRepository(SplashScreenViewModel pres, LoginService loginService) {
        pres.repository = loginService;
    }

    public static void injectApiService(SplashScreenViewModel pres, ApiClient pApi) {
        pres.apiService = pApi;
    }


}
