package app.viewmodel;

import api.ApiClient;

/**
 * Assigns the injected API client field of FavoriteChannelsViewModel directly.
 */
public final class FavoriteChannelsViewModelInjector {

    public static void injectApiService(FavoriteChannelsViewModel viewModel, ApiClient apiClient) {
        viewModel.apiService = apiClient;
    }


}
