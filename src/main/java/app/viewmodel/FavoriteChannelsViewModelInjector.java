package app.viewmodel;

import api.ApiClient;

public final class FavoriteChannelsViewModelInjector {

    public static void injectApiService(FavoriteChannelsViewModel pres, ApiClient pApi) {
        pres.apiService = pApi;
    }


}
