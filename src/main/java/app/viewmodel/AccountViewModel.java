/*
 * Drives account settings: it reads and writes the interface, audio and subtitle language, changes
 * the password, logs out, loads the customer's active subscriptions and resolves policy page
 * addresses. Server actions enqueue calls built with api.create(ApiService.class) and report back
 * through MutableLiveData fields that a view observes, and most of them also raise and lower the
 * shared loading flag. Language choices go to AppPreferences and, when session holds a user, onto
 * that user and to the server. Subscription names come straight from the customer response or from
 * per-product lookups gathered by a pending-request counter.
 */
package app.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.model.MdwDictionary;
import com.model.UserSettings;
import com.network.requests.UpdatePasswordRequest;
import com.network.requests.UpdateUserSettingsRequest;
import com.network.responses.CustomerResponse;
import com.network.responses.ProductResponse;
import com.network.responses.login.Contact;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.Subscription;
import com.network.responses.login.User;
import com.toddnet.tv.R;

import app.helpers.AppLog;
import app.helpers.AppPreferences;
import app.helpers.LocaleUtils;
import app.helpers.SessionStoreBinder;
import app.helpers.UserSession;
import api.ApiClient;
import service.ApiService;
import bus.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountViewModel extends AndroidViewModel  {

    public static final String TAG = AccountViewModel.class.getSimpleName();

    /**
     * These are package-private and not assigned in this class, so they depend on the
     * injectAccount call in the constructor. Every server call and session read below needs both
     * to be set.
     */
    UserSession session;
    ApiClient api;

    /**
     * Both are built once from LocaleUtils.getLanguageOptions, with the flag true for
     * enabledOptions and false for disabledOptions. The getters hand out these same list objects.
     */
    private List<String> disabledOptions;
    private List<String> enabledOptions;

    private MutableLiveData<Boolean> loading;
    private MutableLiveData<String> dictionaryText;
    private MutableLiveData<Boolean>
            loggedOut;
    private MutableLiveData<Boolean>
            passwordChanged;

    /**
     * Holds product labels keyed by the subscription's position in the customer's list until every
     * product lookup has answered. flushProductNames then publishes the labels and replaces the
     * map.
     */
    private HashMap<Integer, String> productNames = new HashMap<>(0);
    /**
     * Counts product lookups still in flight. fetchProduct adds one before enqueueing and each
     * response or failure removes one, so zero means the batch is done.
     */
    private Integer pendingRequests = 0;
    private MutableLiveData<String> activeSubscriptions;
    /**
     * Guard flags are set before a request is sent and cleared in both callbacks, so a repeat call
     * made while the same request is in flight returns without sending another.
     */
    private boolean loadingCustomer;
    private boolean updatingSettings;
    private boolean updatingPassword;

    public AccountViewModel(Application application) {
        super(application);
        AppComponent.getInstance().injectAccount(this);


        this.loading = new MutableLiveData<>();
        this.dictionaryText = new MutableLiveData<>();
        this.loggedOut = new MutableLiveData<>();
        this.passwordChanged = new MutableLiveData<>();
        this.activeSubscriptions = new MutableLiveData<>();

        this.enabledOptions = LocaleUtils.getLanguageOptions(true, application.getApplicationContext());
        this.disabledOptions = LocaleUtils.getLanguageOptions(false, application.getApplicationContext());



    }

    /**
     * Looks up one product and stores its label under index. The label is the description, or the
     * name when the description is null or empty.
     */
    private void fetchProduct(String productId, final Integer index) {
        AppLog.logWarning(TAG, "Getting Product...");
        // loading is shared, so with several lookups in flight the first answer already sets it
        // back to false.
        loading.setValue(true);
        pendingRequests++;
        Call<ProductResponse> call = api.create(ApiService.class).getProduct(productId);
        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                loading.setValue(false);
                // Only status 200 with a body stores a label. Any other status is only logged and
                // leaves no entry for that index, but it still counts toward finishing the batch.
                if (response.code() == 200 && response.body() != null) {
                    AppLog.logWarning(TAG,"Get Product Success.");
                    ProductResponse product = response.body();
                    if (product.getDescription() == null || product.getDescription().isEmpty()) {
                        productNames.put(index, product.getName());
                    } else {
                        productNames.put(index, product.getDescription());
                    }
                } else {
                    AppLog.logMessage(TAG, "Get Product Failure.");
                    AppLog.logMessage(TAG, response.toString());
                }
                // The decrement and check run on every outcome, so the batch still flushes when
                // some lookups fail. For example, three lookups with one failure publish the two
                // labels that arrived.
                pendingRequests--;
                if (pendingRequests == 0) {
                    flushProductNames();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                AppLog.logException(TAG,"Get Product Failure.", t);
                loading.setValue(false);
                pendingRequests--;
                if (pendingRequests == 0) {
                    flushProductNames();
                }
            }
        });
    }

    /**
     * Sends the user's current language and settings object to the server. The in-flight check
     * comes before the login check, and updatingSettings is set only after both pass, so a
     * logged-out call leaves the flag clear.
     */
    private void saveUserSettings() {
        if (updatingSettings) return;
        AppLog.logWarning(TAG, "Updating User Settings...");
        if (!isUserLoggedIn()) return;
        updatingSettings = true;
        loading.setValue(true);
        // The values are read from the session user when the request is built, so callers change
        // the user first and then call this.
        Call<LoginResponse> call = api.create(ApiService.class).updateUserSettings(session.getUser().getId(), new UpdateUserSettingsRequest(session.getUser().getLanguage(), session.getUser().getUserSettings()));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                updatingSettings = false;
                loading.setValue(false);
                if (response.code() == 200 && response.body() != null) {
                    AppLog.logWarning(TAG, "Update User Settings Success.");
                } else {
                    AppLog.logMessage(TAG, "Update User Settings Failure.");
                    AppLog.logMessage(TAG, response.toString());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                AppLog.logException(TAG,"Update User Settings Failure.", t);
                loading.setValue(false);
                updatingSettings = false;
            }
        });
    }

    /**
     * A non-null session user counts as logged in. The user-specific paths check this first so
     * they never dereference a missing user.
     */
    private boolean isUserLoggedIn() {
        if (session.getUser() == null) {
            AppLog.logWarning(TAG,"User is not logged in.");
            return false;
        }
        return true;
    }

    /**
     * Pushes each collected label into activeSubscriptions as a separate value, one setValue per
     * entry, then starts a fresh map for the next batch. HashMap iteration order is not guaranteed
     * to follow the index values.
     */
    private void flushProductNames() {
        ArrayList<Integer> indexes = new ArrayList<>();
        indexes.addAll(productNames.keySet());
        for (Integer index : indexes) {
            activeSubscriptions.setValue(productNames.get(index));
        }
        productNames = new HashMap<>();
    }

    public MutableLiveData<String> getDictionaryText() {
        return dictionaryText;
    }

    public List<String> getDisabledOptions() {
        return disabledOptions;
    }

    public List<String> getEnabledOptions() {
        return enabledOptions;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean>
    getLoggedOut() {
        return loggedOut;
    }

    /**
     * When logged in, the value comes from the user's streaming preferences; when logged out, it
     * comes from AppPreferences. A logged-in user with null settings yields null here, so the
     * result falls back to OFF, as does an empty stored value.
     */
    public String getAudioLanguage() {
        String option = null;
        if (isUserLoggedIn()) {
            UserSettings userSettings = session.getUser().getUserSettings();
            if (userSettings != null) {
                option = userSettings.getStreamingPreferences().getAudioLanguage();
            }
        } else {
            option = AppPreferences.getAudioLanguage();
        }
        if (TextUtils.isEmpty(option)) {
            option = "OFF";
        }
        return option;
    }

    /**
     * Uses the same lookup order as the audio getter but reads the user's language field. It falls
     * back to ES when that value is null or empty.
     */
    public String getInterfaceLanguage() {
        String option;
        if (isUserLoggedIn()) {
            option = session.getUser().getLanguage();
        } else {
            option = AppPreferences.getInterfaceLanguage();
        }
        if (TextUtils.isEmpty(option)) {
            option = "ES";
        }
        return option;
    }

    /**
     * Mirrors getAudioLanguage for the subtitles preference, with the same OFF fallback.
     */
    public String getSubtitleLanguage() {
        String option = null;
        if (isUserLoggedIn()) {
            UserSettings userSettings = session.getUser().getUserSettings();
            if (userSettings != null) {
                option = userSettings.getStreamingPreferences().getSubtitlesLanguage();
            }
        } else {
            option = AppPreferences.getSubtitleLanguage();
        }
        if (TextUtils.isEmpty(option)) {
            option = "OFF";
        }
        return option;
    }

    public MutableLiveData<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }

    public MutableLiveData<Boolean> getPasswordChanged() {
        return passwordChanged;
    }

    public User getUser() {
        return session.getUser();
    }

    /**
     * Clearing the session and the stored credentials happens in onResponse, which runs for any
     * HTTP status, error codes included. Only a network failure leaves both intact and never sets
     * loggedOut.
     */
    public void logout() {
        AppLog.logWarning(TAG, "Login out...");
        Call<Void> call = api.create(ApiService.class).logout();
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                session.clear();
                AppPreferences.clearCredentials();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loggedOut.setValue(true
                );
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * The preference is saved locally even when logged out. The server copy is updated only when a
     * user with settings exists, by changing the session user in place and then saving.
     */
    public void setAudioLanguage(String option) {
        AppPreferences.setAudioLanguage(option);
        if (isUserLoggedIn() && session.getUser().getUserSettings() != null) {
            session.getUser().getUserSettings().getStreamingPreferences().setAudioLanguage(option);
            saveUserSettings();
        }
    }

    /**
     * Applies the locale through LocaleUtils on every call, whether logged in or not. This happens
     * after the preference and, for a logged-in user, the server copy have been updated.
     */
    public void setLanguage(String option) {
        AppPreferences.setInterfaceLanguage(option);
        if (isUserLoggedIn()) {
            session.getUser().setLanguage(option);
            saveUserSettings();
        }
        LocaleUtils.setAppLanguage(getApplication().getBaseContext(), option);
    }

    /**
     * Sends the old and new password. On success the stored credentials keep their first element
     * and take newPassword as the second, so a later stored login uses the new password.
     */
    public void updatePassword(String oldPassword, String newPassword) {
        if (updatingPassword) return;
        AppLog.logWarning(TAG, "Updating User Password...");
        if (!isUserLoggedIn()) return;
        updatingPassword = true;
        loading.setValue(true);
        Call<Void> call = api.create(ApiService.class).updatePassword(new UpdatePasswordRequest(oldPassword, newPassword));
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                updatingPassword = false;
                loading.setValue(false);
                // Only status 200 counts as success; any other code, including another 2xx, goes
                // to the other branch. A 401 shows the invalid-password message and every other
                // code shows the server-error message, and passwordChanged becomes false in both
                // cases.
                if (response.code() == 200) {
                    AppLog.logWarning(TAG, "Update User Password Success.");
                    AppPreferences.setCredentials(AppPreferences.getCredentials().first, newPassword);
                    passwordChanged.setValue(true
                    );
                } else {
                    AppLog.logMessage(TAG, "Update User Password Failure.");
                    AppLog.logMessage(TAG, response.toString());
                    if (response.code() == 401) {
                        SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_login_error_password_invalid));
                    } else {
                        SessionStoreBinder.showMessage(getApplication(),getApplication().getString(R.string.server_error));
                    }
                    passwordChanged.setValue(false
                    );
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                AppLog.logException(TAG, "Update User Password Failure.", t);
                loading.setValue(false);
                updatingPassword = false;
                passwordChanged.setValue(false
                );
                SessionStoreBinder.showMessage(getApplication(),getApplication().getString(R.string.server_error));
            }
        });
    }

    public void setSubtitleLanguage(String option) {
        AppPreferences.setSubtitleLanguage(option);
        if (isUserLoggedIn() && session.getUser().getUserSettings() != null) {
            session.getUser().getUserSettings().getStreamingPreferences().setSubtitlesLanguage(option);
            saveUserSettings();
        }
    }


    /**
     * Picks a fixed page by substring, checking COOKIE, then PRIVACY, then FAQ, and giving the
     * terms page for anything else. For example, a key containing both COOKIE and PRIVACY gets the
     * cookie page, and a key like ABOUT gets the terms page.
     */
    private String getPolicyUrl(String key) {
        String url;
        if (key.contains("COOKIE")) {
            url = "https://www.tvservice.example/cookie.html";
        } else if (key.contains("PRIVACY")) {
            url = "https://www.tvservice.example/privacy.html";
        }else if (key.contains("FAQ")) {
            url = "https://www.tvservice.example/faq.html";
        } else {
            url = "https://www.tvservice.example/terms.html";
        }
        return url;
    }

    public Contact getContact() {
        return session.getContact();
    }

    /**
     * Fetches the customer and stores its subscription list in the session whatever the status.
     * Subscription labels are published only when the status equals ACTIVE, ignoring case, and the
     * list is non-empty.
     */
    public void fetchCustomer() {
        if (loadingCustomer) return;
        AppLog.logWarning(TAG, "Getting the Customer...");
        if (!isUserLoggedIn()) return;
        loadingCustomer = true;
        loading.setValue(true);
        Call<CustomerResponse> call = api.create(ApiService.class).getCustomer();
        call.enqueue(new Callback<CustomerResponse>() {
            @Override
            public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {
                loadingCustomer = false;
                loading.setValue(false);
                if (response.code() == 200 && response.body() != null) {
                    AppLog.logWarning(TAG,"Get Customer Success.");
                    CustomerResponse customer = response.body();
                    String status = customer.getStatus();
                    List<Subscription> subscriptions = customer.getSubscriptions();
                    session.setSubscriptions(subscriptions);
                    if (status.equalsIgnoreCase("ACTIVE") && subscriptions != null && !subscriptions.isEmpty()) {
                        // A subscription with a description publishes it at once; the rest start a
                        // product lookup keyed by their list index, so directly known labels
                        // arrive before fetched ones. For example, descriptions Sports, empty and
                        // Movies publish Sports and Movies now and fetch the product at index 1.
                        for (Subscription subscription : subscriptions) {
                            if (subscription.getProductDescription() == null || subscription.getProductDescription().isEmpty()) {
                                fetchProduct(String.valueOf(subscription.getProductId()), subscriptions.indexOf(subscription));
                            } else {
                                activeSubscriptions.setValue(subscription.getProductDescription());
                            }
                        }
                    }
                } else {
                    AppLog.logMessage(TAG, "Get Customer Failure.");
                    AppLog.logMessage(TAG, response.toString());
                }
            }
            @Override
            public void onFailure(Call<CustomerResponse> call, Throwable t) {
                AppLog.logException(TAG,"Get Customer Failure.", t);
                loadingCustomer = false;
                loading.setValue(false);
            }
        });
    }

    /**
     * Publishes an address for key to dictionaryText. A successful response that carries a
     * localized URL supplies it; otherwise the fixed page from getPolicyUrl is used. A network
     * failure takes the same fallback, so either outcome publishes a value.
     */
    public void loadDictionary(String key) {
        Call<MdwDictionary> call = api.create(ApiService.class).getDictionary(key);
        call.enqueue(new Callback<MdwDictionary>() {
            @Override
            public void onResponse(Call<MdwDictionary> call, Response<MdwDictionary> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getLocalizedUrl() != null) {
                    dictionaryText.setValue(response.body().getLocalizedUrl());

                } else {
                    String url = getPolicyUrl(key);
                    dictionaryText.setValue(url);
                }
            }

            @Override
            public void onFailure(Call<MdwDictionary> call, Throwable t) {
                String url = getPolicyUrl(key);
                dictionaryText.setValue(url);
            }
        });
    }
}
