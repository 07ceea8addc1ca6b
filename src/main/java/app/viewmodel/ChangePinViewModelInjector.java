package app.viewmodel;

import api.ApiClient;

public final class ChangePinViewModelInjector {

    public static void injectApiService(ChangePinViewModel pres, ApiClient pApi) {
        pres.apiService = pApi;
    }


}
