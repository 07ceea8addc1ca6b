/*
 * Static setters that assign a VodDetailViewModel's session, database and API client fields
 * directly, in addition to the injection its constructor performs.
 */
package app.viewmodel;

import api.ApiClient;
import app.helpers.UserSession;
import com.dorraro.AppDatabase;

public final class VodDetailInjector {
    public static void setDatabase(VodDetailViewModel viewModel, AppDatabase database) {
        viewModel.database = database;
    }
    public static void setSession(VodDetailViewModel viewModel, UserSession session) {
        viewModel.session = session;
    }
    public static void setApi(VodDetailViewModel viewModel, ApiClient api) {
        viewModel.api = api;
    }
}
