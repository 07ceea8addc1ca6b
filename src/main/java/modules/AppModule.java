/*
 * Holds at most one lazily created API client, user session, EPG controller and login service for
 * each module instance. Every provide method except the database one is synchronized on the
 * module, and its null check runs under that lock, so concurrent first calls still create only one
 * instance per module. The database is not cached here: each call asks AppDatabase.getInstance for
 * it.
 */
package modules;

import com.TVPlayApplication;
import com.dorraro.AppDatabase;
import com.syvitra.epg.EpgController;

import api.ApiClient;
import app.helpers.UserSession;
import login.LoginService;

/** What the app's component provides: one API client, session, EPG controller and login service for the app. */
public class AppModule {
    private ApiClient apiClient;
    private UserSession userSession;
    private EpgController epgController;
    private LoginService loginService;

    synchronized ApiClient provideApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    synchronized UserSession provideUserSession() {
        if (userSession == null) {
            userSession = new UserSession();
        }
        return userSession;
    }

    synchronized EpgController provideEpgController() {
        if (epgController == null) {
            epgController = new EpgController();
        }
        return epgController;
    }

    /**
     * Constructing a LoginService runs its field initializer, which builds a separate ApiClient,
     * not the one provideApiClient returns; LoginServiceInjector can replace it.
     */
    synchronized LoginService provideLoginService() {
        if (loginService == null) {
            loginService = new LoginService();
        }
        return loginService;
    }

    AppDatabase provideDatabase(TVPlayApplication application) {
        return AppDatabase.getInstance(application);
    }
}
