package app.viewmodel;

import api.ApiClient;

public final class TermsAndConditionsViewModelInjector {

    public static void injectApiService(TermsAndConditionsViewModel pres, ApiClient pApi) {
        pres.apiService = pApi;
    }


}
