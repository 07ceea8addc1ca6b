/*
 * Static setters that write an ApiClient, AppDatabase and UserSession straight into
 * SearchViewModel's fields. Because that class lives in another package, those fields must be
 * public.
 */
package viewmodels;

import com.dorraro.AppDatabase;

import api.ApiClient;
import app.helpers.UserSession;
import app.viewmodel.SearchViewModel;

/**
 * Sets injected dependencies on a <code>SearchViewModel</code>.
 */
public final class SearchViewModelInjector {
    public static void setApiClient(SearchViewModel target, ApiClient apiClient) {
        target.apiClient = apiClient;
    }

    public static void setDatabase(SearchViewModel target, AppDatabase database) {
        target.database = database;
    }

    public static void setPreferences(SearchViewModel target, UserSession preferences) {
        target.preferences = preferences;
    }
}
