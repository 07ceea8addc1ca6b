/*
 * Assigns EpisodesViewModel's injected API client directly through package access.
 */
package app.viewmodel;

import api.ApiClient;

public final class EpisodesViewModelInjector {
    public static void setApiClient(EpisodesViewModel viewModel, ApiClient apiClient) {
        viewModel.apiClient = apiClient;
    }
}
