package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;

/**
 * Assigns the package-private injected fields of CarouselViewModel directly.
 */
public final class CarouselViewModelInjector {

    public static void injectPreferences(CarouselViewModel viewModel, UserSession userSession) {
        viewModel.preferences = userSession;
    }
    public static void injectApiService(CarouselViewModel viewModel, ApiClient apiClient) {
        viewModel.apiService = apiClient;
    }


}
