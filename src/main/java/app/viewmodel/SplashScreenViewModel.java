/*
 * Drives the splash screen's login and dashboard loading and reports the outcome through LiveData.
 * checkLoginState picks the path: a social auto-login ends at once, while an anonymous or
 * logged-in user goes straight to the dashboard. Otherwise a stored auto-provision token is used
 * to log in, and with none of these it reports a login error. A login response is saved into the
 * UserSession. It then either loads dashboards or signals that the user must change their
 * password. Dashboard failures other than 401 still post an empty DashboardList, so the screen can
 * move on.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import api.ApiClient;
import app.helpers.AppPreferences;
import app.helpers.LocaleUtils;
import app.helpers.AppLog;
import app.helpers.SessionStoreBinder;
import app.helpers.NetworkUtils;
import app.helpers.UserSession;
import com.model.PublicDashboard;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.User;
import com.toddnet.tv.R;
import events.DashboardList;
import login.LoginService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import bus.AppComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SplashScreenViewModel extends AndroidViewModel {

    @Inject
    ApiClient apiService;

    @Inject
    UserSession preferences;

    @Inject
    LoginService repository;

    private MutableLiveData<DashboardList> dashboardLive;
    private DashboardList dashboardList;
    /**
     * Holds the application context weakly. loadDashboard reads it to find the country code.
     */
    private final WeakReference<Context> contextRef;
    private MutableLiveData<Void> userReadyLive;
    private MutableLiveData<Void> dashboardDoneLive;
    private int regionId;
    private MutableLiveData<Boolean> loginErrorLive;

    public SplashScreenViewModel(Application app) {
        super(app);
        AppComponent.getInstance().inject(this);
        contextRef = new WeakReference<>(app);
        dashboardLive = new MutableLiveData<>();
        loginErrorLive = new MutableLiveData<>();
        userReadyLive = new MutableLiveData<>();
        dashboardDoneLive = new MutableLiveData<>();
        // The tenant id must be a decimal integer string, or construction throws
        // NumberFormatException.
        regionId = Integer.parseInt(AppPreferences.getTenantId());

    }

    /**
     * Status, tenant, contact and DRM token are stored before any user is checked, so they are
     * saved even when the response ends in a login error.
     */
    private void handleLoginResponse(Response<LoginResponse> response) {
        if (response.body() != null) {
            preferences.setStatus(response.body().getStatus());
            preferences.setTenant(response.body().getTenant());
            preferences.setContact(response.body().getContact());

            String drmToken = NetworkUtils.getDrmToken(response.headers());
            preferences.setDrmToken(drmToken);
            // The first enabled user wins and the loop returns at once. If no user is enabled, a
            // login error is posted.
            for (User user : response.body().getUsers()) {
                if (user.isEnabled()) {
                    preferences.setUser(user);
                    if (!user.isMustChangePassword()) {
                        loadDashboard();
                    } else {
                        userReadyLive.setValue(null);
                    }
                    return;
                }
            }
            loginErrorLive.setValue(Boolean.TRUE);
        } else {
            loginErrorLive.setValue(Boolean.TRUE);
        }
    }
    /**
     * A null body with 401 is reported as a login error. Any other null body, or a transport
     * failure, posts an empty dashboard list instead.
     */
    private void loadDashboard() {
        String countryCode = LocaleUtils.getCountryCode(contextRef.get());
        apiService.create(ApiService.class).getDashboards(countryCode, regionId).enqueue(new Callback<List<PublicDashboard>>() {
            @Override
            public void onResponse(Call<List<PublicDashboard>> call, Response<List<PublicDashboard>> response) {
                if (response.body() != null) {
                    List<PublicDashboard> dashboards = response.body();


                    dashboardList = new DashboardList(dashboards);

                    dashboardLive.setValue(dashboardList);
                } else {
                    if (response.code() == 401) {
                        loginErrorLive.setValue(Boolean.TRUE);
                    } else {
                        dashboardLive.setValue(new DashboardList(new ArrayList<>()));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PublicDashboard>> call, Throwable t) {
                dashboardList = new DashboardList(new ArrayList<>());
                dashboardList.setDashboards(new ArrayList<>());
                dashboardLive.setValue(dashboardList);
            }
        });
    }

    private void loginWithStoredCredentials(String token) {
        // A 403 shows the wrong-credentials message and posts a login error. Every other code goes
        // to handleLoginResponse, which treats a null body as an error too.
        repository.loginWithToken(regionId, token, response -> {

            if (response.code() == 403) {
                SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_login_wrong_email_password));
                loginErrorLive.setValue(Boolean.TRUE);
            } else {
                handleLoginResponse(response);
            }

        }, e -> {
            loginErrorLive.setValue(Boolean.TRUE);

            if (e != null) {
                if (e.getMessage() != null) {
                    AppLog.logMessage("SplashScreenViewModel", e.getMessage());
                }
            }
        });
    }

    public MutableLiveData<DashboardList> getDashboardLive() {
        return dashboardLive;
    }

    public MutableLiveData<Void> getUserReady() {
        return userReadyLive;
    }

    public MutableLiveData<Void> getDashboardDone() {
        return dashboardDoneLive;
    }

    public MutableLiveData<Boolean> getLoginError() {
        return loginErrorLive;
    }

    /**
     * Google or Facebook auto-login is checked first and wins over every other state;
     * dashboardDone is posted with no value.
     */
    public void checkLoginState( boolean isAnonymous) {
        boolean isLoginWithGoogle =  AppPreferences.isGoogleAutoLogin();
        boolean isLoginWithFacebook = AppPreferences.isFacebookAutoLogin();
        String autologinToken = AppPreferences.getAutoProvisionToken();
        boolean isLoginWithCredentials = autologinToken != null;
        if (isLoginWithGoogle || isLoginWithFacebook) {
            dashboardDoneLive.setValue(null);
        } else {


            if (isAnonymous || preferences.isLoggedIn()) {
                loadDashboard();
            }  else if (isLoginWithCredentials) {
                loginWithStoredCredentials(autologinToken);
            } else {
                loginErrorLive.setValue(Boolean.TRUE);
            }
        }
    }

    /**
     * Both a null body and a transport failure end in a login error.
     */
    public void loginWithEmail(String email) {
        Call<LoginResponse> call = apiService.create(ApiService.class).login(email);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                handleLoginResponse(response);
            }
            @Override
            public void onFailure(Call <LoginResponse> call, Throwable t) {
                loginErrorLive.setValue(Boolean.TRUE);
            }
        });
    }
}
