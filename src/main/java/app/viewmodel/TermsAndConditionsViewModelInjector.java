package app.viewmodel;

import api.ApiClient;

/**
 * Assigns the injected API client field of TermsAndConditionsViewModel directly.
 */
public final class TermsAndConditionsViewModelInjector {

    public static void injectApiService(TermsAndConditionsViewModel viewModel, ApiClient apiClient) {
        viewModel.apiService = apiClient;
    }


}
