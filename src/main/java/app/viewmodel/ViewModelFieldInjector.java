/*
 * Assigns the database, session and API client fields of an AssetVodListViewModel directly through
 * package access. The API client goes into the field named apiService.
 */
package app.viewmodel;

import com.dorraro.AppDatabase;

import api.ApiClient;
import app.helpers.UserSession;

public final class ViewModelFieldInjector {
    public static void setDatabase(AssetVodListViewModel viewModel, AppDatabase database) {
        viewModel.database = database;
    }

    public static void setPreferences(AssetVodListViewModel viewModel, UserSession preferences) {
        viewModel.preferences = preferences;
    }

    public static void setApiClient(AssetVodListViewModel viewModel, ApiClient apiClient) {
        viewModel.apiService = apiClient;
    }
}
