/*
 * Assigns VodListViewModel's three injected fields directly. authState is computed from
 * preferences in the constructor, so setting preferences afterwards does not change it.
 */
package app.viewmodel;

import com.dorraro.AppDatabase;

import api.ApiClient;
import app.helpers.UserSession;

public final class VodListViewModelInjector {
    public static void setDatabase(VodListViewModel viewModel, AppDatabase database) {
        viewModel.database = database;
    }

    public static void setPreferences(VodListViewModel viewModel, UserSession preferences) {
        viewModel.preferences = preferences;
    }

    public static void setApiClient(VodListViewModel viewModel, ApiClient apiClient) {
        viewModel.apiClient = apiClient;
    }
}
