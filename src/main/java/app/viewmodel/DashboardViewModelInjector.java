/*
 * Assigns each of DashboardViewModel's three injected fields directly, one static setter per
 * field. The setters run after the constructor, so profileId, which is derived from preferences
 * there, keeps its old value.
 */
package app.viewmodel;

import com.dorraro.AppDatabase;

import api.ApiClient;
import app.helpers.UserSession;

public final class DashboardViewModelInjector {
    public static void setDatabase(DashboardViewModel viewModel, AppDatabase database) {
        viewModel.database = database;
    }

    public static void setPreferences(DashboardViewModel viewModel, UserSession preferences) {
        viewModel.preferences = preferences;
    }

    public static void setApiClient(DashboardViewModel viewModel, ApiClient apiClient) {
        viewModel.apiClient = apiClient;
    }
}
