package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

public final class CarouselViewModelInjector {

    public static void injectPreferences(CarouselViewModel pres, UserSession userSession) {
        pres.preferences = userSession;
    }
    public static void injectApiService(CarouselViewModel pres, ApiClient pApi) {
        pres.apiService = pApi;
    }


}
