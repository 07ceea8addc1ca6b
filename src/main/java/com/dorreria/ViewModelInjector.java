/*
 * Assigns an ApiClient directly to a ChannelScheduleViewModel's package-visible field, outside
 * AppComponent injection.
 */
package com.dorreria;

import api.ApiClient;

public final class ViewModelInjector {
    public static void injectApiClient(ChannelScheduleViewModel viewModel, ApiClient apiClient) {
        viewModel.apiClient = apiClient;
    }

}
