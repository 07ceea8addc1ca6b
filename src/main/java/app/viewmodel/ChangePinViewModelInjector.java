package app.viewmodel;

import api.ApiClient;

/**
 * Assigns the injected API client field of ChangePinViewModel directly.
 */
public final class ChangePinViewModelInjector {

    public static void injectApiService(ChangePinViewModel viewModel, ApiClient apiClient) {
        viewModel.apiService = apiClient;
    }


}
