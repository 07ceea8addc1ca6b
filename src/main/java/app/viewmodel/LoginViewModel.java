/*
 * Drives a login screen. loadTenants fetches the tenant list, falling back to a configured default
 * tenant, and publishes the tenant names. login sends the credentials for the configured tenant
 * through LoginService. A successful login stores account data, the DRM token and users in
 * UserSession. userCheckState then reports whether the first enabled user may go on or must change
 * their password, and loginSuccessState carries the overall outcome.
 */
package app.viewmodel;

import android.app.Application;

import app.config.AppConfig;
import app.helpers.AppLog;
import app.helpers.AppPreferences;
import app.helpers.NetworkUtils;
import app.helpers.SessionStoreBinder;
import app.helpers.UserSession;
import androidx.core.util.Consumer;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.TenantResponse;
import com.network.responses.login.User;
import com.toddnet.tv.R;

import java.util.Dictionary;
import java.util.List;

import javax.inject.Inject;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import api.ApiClient;
import bus.AppComponent;
import login.LoginService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

public class LoginViewModel extends AndroidViewModel {
    private static final String TAG = LoginViewModel.class.getSimpleName();
    @Inject
    LoginService loginRepository;

    @Inject
    ApiClient apiClient;

    @Inject
    UserSession preferences;

    private MutableLiveData<Boolean> userCheckState;
    private MutableLiveData<Void> reloadState;
    private MutableLiveData<Boolean> tenantsState;

    public MutableLiveData<Boolean> loginSuccessState;
    public MutableLiveData<Dictionary<Integer, String>> tenantNamesState;

    public LoginViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);

        this.userCheckState = new MutableLiveData<>();
        this.reloadState = new MutableLiveData<>();
        this.tenantsState = new MutableLiveData<>();
        this.loginSuccessState = new MutableLiveData<>();
        this.tenantNamesState = new MutableLiveData<>();
    }

    /**
     * Called only for successful responses. The DRM token comes from the response headers, not
     * from the body.
     */
    private void handleLoginResponse(Response<LoginResponse> response) {
        String drmToken;
        if (response.body() != null) {
            preferences.setStatus(response.body().getStatus());
            preferences.setTenant(response.body().getTenant());
            preferences.setContact(response.body().getContact());
            drmToken = NetworkUtils.getDrmToken(response.headers());
            preferences.setDrmToken(drmToken);
            List<User> users = response.body().getUsers();

            // Stores users up to the first enabled one, whose password flag decides the result
            for (User user : users) {
                // Example: for [disabled A, enabled B who must change password, C], A and B are
                // stored, the value is set to false and C is never stored. If no user is enabled,
                // all users are stored and userCheckState is left unchanged.
                preferences.addUser(user);
                if (user.isEnabled()) {
                    if (!user.isMustChangePassword()) {
                        userCheckState.setValue(true);
                        break;
                    } else {
                        userCheckState.setValue(false);
                        break;
                    }
                }
            }
        }
    }

    public MutableLiveData<Boolean> getTenantsState() {
        return tenantsState;
    }

    public MutableLiveData<Boolean> getUserCheckState() {
        return userCheckState;
    }

    public MutableLiveData<Dictionary<Integer, String>> getTenantNamesState() {
        return tenantNamesState;
    }

    public MutableLiveData<Void> getReloadState() {
        return reloadState;
    }

    /**
     * Every outcome ends with tenant names posted: the fetched tenants on success, or the
     * configured default tenant on an error status or a network failure.
     */
    public void loadTenants() {
        ApiService apiService = apiClient.create(ApiService.class);
        apiService.getTenants().enqueue(new Callback<List<TenantResponse>>() {
            @Override
            public void onResponse(Call<List<TenantResponse>> call, Response<List<TenantResponse>> response) {
                if (response.isSuccessful()) {
                    preferences.setTenants(response.body());
                    // The names are read statically from UserSession after the tenants have been
                    // stored.
                    tenantNamesState.postValue(UserSession.getTenantNames());
                } else {
                    preferences.setDefaultTenant(AppConfig.getInstance().getDefaultTenant());
                    tenantNamesState.postValue(UserSession.getTenantNames());
                }
            }

            @Override
            public void onFailure(Call<List<TenantResponse>> call, Throwable t) {
                preferences.setDefaultTenant(AppConfig.getInstance().getDefaultTenant());
                tenantNamesState.postValue(UserSession.getTenantNames());
            }
        });
    }

    public void login(String login, String pass) {
        // The tenant id is read once, when login starts, and the same value is saved on success.
        final int tenant = AppConfig.getInstance().getTenant().getId();
        loginRepository.login(tenant, login, pass, new Consumer<Response>() {
            @Override
            public void accept(Response response) {
                // Any unsuccessful status, 403 included, reports failure and shows the wrong email
                // or password message.
                if (response.code() == 403 || !response.isSuccessful()) {
                    loginSuccessState.postValue(false);
                    SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_login_wrong_email_password));
                } else {
                    // The tenant id is saved as a string before the response is processed.
                    AppPreferences.setTenantId(String.valueOf(tenant));
                    handleLoginResponse(response);
                    loginSuccessState.postValue(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // A thrown error reports failure and logs its message, but shows nothing to the
                // user.
                loginSuccessState.postValue(false);
                AppLog.logMessage(TAG, e.getMessage());
            }
        });
    }
}
