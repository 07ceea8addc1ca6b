/*
 * Runs the sign-up flow: it checks which phone number an operator reports, sends that or a typed
 * number to get a one-time code, validates the code, and registers an account either directly as
 * "AMB" or through a partner token. Each step is an asynchronous Retrofit call on the injected
 * ApiClient whose callback writes LiveData that the UI observes, and most steps keep a busy flag
 * so repeated calls while one is pending are ignored. A successful registration stores the tenant
 * and an enabled user in the injected UserSession and saves the credentials in AppPreferences. A
 * separate call builds an external registration URL from a fetched token.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.exceptions.InvalidPhoneNumberException;
import com.network.requests.AmbRegistrationRequest;
import com.network.requests.MsisdnRequest;
import com.network.requests.OtpRequest;
import com.network.requests.PartnerRegistrationRequest;
import com.network.requests.SendMsisdnRequest;
import com.network.responses.CheckMsisdnResponse;
import com.network.responses.RedirectTokenResponse;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.User;
import com.toddnet.tv.R;

import java.util.List;

import javax.inject.Inject;

import api.ApiClient;
import app.helpers.AppLog;
import app.helpers.SessionStoreBinder;
import app.helpers.AppPreferences;
import app.helpers.LocaleUtils;
import app.helpers.NetworkUtils;
import app.helpers.PhoneNumbers;
import app.helpers.UserSession;
import bus.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

public class RegistrationViewModel extends AndroidViewModel {
    public static final String TAG = RegistrationViewModel.class.getSimpleName();

    /**
     * Filled by the injection in the constructor and used by every request method through
     * create(ApiService.class), so it must be set before any request.
     */
    @Inject
    ApiClient api;

    @Inject
    UserSession session;

    /**
     * Shared by every request method: each sets it true when it starts and false when its callback
     * runs.
     */
    private MutableLiveData<Boolean> loading;

    private MutableLiveData<Boolean> msisdnSent;
    /**
     * Holds the operator-reported number with its country code removed, or null when the check
     * failed.
     */
    private MutableLiveData<String> checkedMsisdn;
    /**
     * Written only after a successful number check; see checkMsisdn for how its value is chosen.
     */
    private MutableLiveData<Boolean> canContinue;

    private MutableLiveData<Boolean> otpValidated;

    private MutableLiveData<Boolean> registrationSuccess;

    private MutableLiveData<Response> msisdnError;
    private MutableLiveData<Response> otpError;

    /**
     * Set to true when a typed number fails local parsing in sendMsisdn; no request is sent in
     * that case.
     */
    private MutableLiveData<Boolean> invalidMsisdn;

    /**
     * The assembled registration URL, or null when the token could not be fetched.
     */
    private MutableLiveData<String> redirectUrl;

    /**
     * One busy flag per kind of request; registering is shared by registerAmb and registerPartner,
     * so only one registration of either kind can be pending at a time.
     */
    private boolean registering;
    private boolean sendingMsisdn;
    private boolean validatingOtp;
    private boolean checkingMsisdn;

    public RegistrationViewModel(Application application) {
        super(application);

        AppComponent
                .getInstance()
                .inject(this);

        loading = new MutableLiveData<>();

        msisdnSent = new MutableLiveData<>();
        checkedMsisdn = new MutableLiveData<>();
        canContinue = new MutableLiveData<>();
        otpValidated = new MutableLiveData<>();

        registrationSuccess = new MutableLiveData<>();

        msisdnError = new MutableLiveData<>();
        otpError = new MutableLiveData<>();

        invalidMsisdn = new MutableLiveData<>();
        redirectUrl = new MutableLiveData<>();
    }

    public MutableLiveData<String> getCheckedMsisdn() {
        return checkedMsisdn;
    }

    public MutableLiveData<String> getRedirectUrl() {
        return redirectUrl;
    }

    public MutableLiveData<Boolean> getRegistrationSuccess() {
        return registrationSuccess;
    }

    public MutableLiveData<Boolean> getMsisdnSent() {
        return msisdnSent;
    }

    public MutableLiveData<Boolean> getOtpValidated() {
        return otpValidated;
    }

    /**
     * Registers an AMB account with the username, password, country code and the three language
     * preferences, then logs the new account in with the returned tenant id to pick the session
     * user. registrationSuccess only becomes true after that second call finds an enabled user.
     */
    public void registerAmb(String username, String password) {
        if (registering) {
            return;
        }

        AppLog.logWarning(TAG, "Registering AMB...");

        registering = true;
        loading.setValue(true);

        AmbRegistrationRequest ambRegistrationRequest = new AmbRegistrationRequest();
        ambRegistrationRequest.setCountryCode(LocaleUtils.getCountryCode(getApplication()));
        ambRegistrationRequest.setType("AMB");
        ambRegistrationRequest.setUsername(username);
        ambRegistrationRequest.setPassword(password);
        ambRegistrationRequest.setAudioLanguage(AppPreferences.getAudioLanguage());
        ambRegistrationRequest.setSubtitleLanguage(AppPreferences.getSubtitleLanguage());
        ambRegistrationRequest.setInterfaceLanguage(AppPreferences.getInterfaceLanguage());

        api
                .create(ApiService.class)
                .registerAmb(ambRegistrationRequest)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // The busy flag and loading are cleared as soon as the registration reply
                        // arrives, before the follow-up login, so the login runs with loading
                        // already false.
                        registering = false;
                        loading.setValue(false);
                        // Both 200 and 201 are accepted, but only with a body: a 201 with an empty
                        // body takes this branch and shows the generic registration error message.
                        if ((response.code() != 201 && response.code() != 200) || response.body() == null) {
                            AppLog.logMessage(TAG, "Register AMB Failure." + response);
                            AppLog.logMessage(TAG, response.toString());

                            SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));
                            registrationSuccess.setValue(false);
                        } else {
                            AppLog.logWarning(TAG, "Register AMB Success.");
                            // The tenant is stored first because its id is needed for the login
                            // call; the credentials are saved even if that login later fails.
                            session.setTenant(response.body().getTenant());

                            int tenantId = response.body().getTenant().getId();
                            AppPreferences.setCredentials(username, password);

                            // Log the freshly registered account in to pick the active user
                            api
                                    .create(ApiService.class)
                                    .loginAmbUser(tenantId, username, password)
                                    .enqueue(new Callback<LoginResponse>() {
                                        @Override
                                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                            if (response.code() == 200 && response.body() != null) {
                                                List<User> users = response.body().getUsers();
                                                boolean found = false;

                                                // Takes the first enabled user in list order: for
                                                // users [disabled, A enabled, B enabled] the session
                                                // gets A; with no enabled user found stays false and
                                                // failure is reported without showing a message.
                                                for (User user : users) {
                                                    if (user.isEnabled()) {
                                                        session.setUser(user);
                                                        found = true;

                                                        break;
                                                    }
                                                }

                                                registrationSuccess.setValue(found);
                                            } else {
                                                registrationSuccess.setValue(false);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                                            // A login that gets no reply also reports false
                                            // without a message; the tenant and saved credentials
                                            // stay in place.
                                            registrationSuccess.setValue(false);
                                        }
                                    });

                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                        AppLog.logException(TAG, "Register AMB Failure.", throwable);

                        registrationSuccess.setValue(false);
                        SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));

                        registering = false;
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Registers through a partner, sending payload as the partner token; unlike registerAmb, the
     * user is chosen from the registration reply itself, with no second login call.
     */
    public void registerPartner(String partner, String payload, String username, String password) {
        if (registering) {
            return;
        }

        AppLog.logWarning(TAG, "Registering " + partner + "...");

        registering = true;

        loading.setValue(true);

        PartnerRegistrationRequest partnerRegistrationRequest = new PartnerRegistrationRequest();
        partnerRegistrationRequest.setCountryCode(LocaleUtils.getCountryCode(getApplication()));
        partnerRegistrationRequest.setPartner(partner);
        partnerRegistrationRequest.setToken(payload);

        partnerRegistrationRequest.setUsername(username);
        partnerRegistrationRequest.setPassword(password);
        partnerRegistrationRequest.setAudioLanguage(AppPreferences.getAudioLanguage());
        partnerRegistrationRequest.setSubtitleLanguage(AppPreferences.getSubtitleLanguage());
        partnerRegistrationRequest.setInterfaceLanguage(AppPreferences.getInterfaceLanguage());

        api
                .create(ApiService.class)
                .registerPartner(partnerRegistrationRequest)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        registering = false;
                        loading.setValue(false);

                        // Success needs 200 or 201 plus a body; a 200 whose users list holds no
                        // enabled entry still stores the tenant and credentials but reports false.
                        if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                            AppLog.logWarning(TAG, "Register  " + partner  + " Success.");

                            boolean found = false;
                            session.setTenant(response.body().getTenant());
                            AppPreferences.setCredentials(username, password);
                            List<User> users = response.body().getUsers();

                            for (User user : users) {
                                if (user.isEnabled()) {
                                    session.setUser(user);
                                    found = true;

                                    break;
                                }
                            }

                            registrationSuccess.setValue(found);
                        } else {
                            AppLog.logMessage(TAG, "Register " + partner  + " Failure." + response);
                            AppLog.logMessage(TAG, response.toString());

                            SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));
                            registrationSuccess.setValue(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                        AppLog.logException(TAG, "Register Partner Failure.", throwable);

                        registrationSuccess.setValue(false);
                        SessionStoreBinder.showMessage(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));

                        registering = false;
                        loading.setValue(false);
                    }
                });
    }

    /**
     * Prepares the typed number locally, then requests a code from the AMB endpoint or the generic
     * one; the method is compared case-insensitively, so "amb" also takes the AMB path.
     */
    public void sendMsisdn(String registrationMethod, String msisdn) {
        if (sendingMsisdn) {
            return;
        }

        AppLog.logWarning(TAG, "Sending MSISDN...");
        sendingMsisdn = true;

        loading.setValue(true);

        String source;
        try {
            if ("AMB".equalsIgnoreCase(registrationMethod)) {
                // The AMB path uses cleanPhoneNumber and every other method uses
                // normalizePhoneNumber; either may throw for a number it rejects.
                source = PhoneNumbers.cleanPhoneNumber(msisdn);
            } else {
                source = PhoneNumbers.normalizePhoneNumber(msisdn);
            }
        } catch (InvalidPhoneNumberException e) {
            // A number that cannot be parsed ends here: invalidMsisdn is set and both the busy
            // flag and loading are reset, since otherwise every later call would return at the
            // guard.
            invalidMsisdn.setValue(true);
            sendingMsisdn = false;
            loading.setValue(false);
            return;
        }

        // One callback serves both endpoints, so success and error reporting are identical
        // whichever one was called.
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                sendingMsisdn = false;
                loading.setValue(false);

                if (response.code() == 200) {
                    AppLog.logWarning(TAG, "Sending MSISDN Success.");

                    msisdnSent.setValue(true);
                } else {
                    AppLog.logMessage(TAG, "Sending MSISDN Failure.");
                    AppLog.logMessage(TAG, response.toString());

                    // The error is posted before the outcome, so an observer of msisdnSent
                    // becoming false can already read it; a failure with no reply stores null
                    // instead.
                    msisdnError.setValue(response);
                    msisdnSent.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.logException(TAG, "Sending MSISDN Failure.", throwable);

                msisdnSent.setValue(false);
                msisdnError.setValue(null);
                sendingMsisdn = false;
                loading.setValue(false);
            }
        };

        // The AMB endpoint gets only the prepared number; the other path also sends the method
        // name and the device country code.
        if ("AMB".equalsIgnoreCase(registrationMethod)) {
            api
                    .create(ApiService.class)
                    .sendAmbMsisdn(new MsisdnRequest(source))
                    .enqueue(callback);
        } else {
            String countryCode = LocaleUtils.getCountryCode(getApplication());
            api
                    .create(ApiService.class)
                    .sendMsisdnRequest(new SendMsisdnRequest(source, registrationMethod, countryCode))
                    .enqueue(callback);
        }
    }

    /**
     * Same busy-flag pattern as sendMsisdn; "AMB" in any letter case selects validateAmbOtp, every
     * other method selects validateOtp, and both share the callback below.
     */
    public void validateOtp(String otp, String registrationMethod) {
        if (validatingOtp) {
            return;
        }

        AppLog.logWarning(TAG, "Validating OTP code...");

        validatingOtp = true;

        loading.setValue(true);

        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                validatingOtp = false;
                loading.setValue(false);

                if (response.code() == 200) {
                    AppLog.logWarning(TAG, "Validate OTP Success.");

                    otpValidated.setValue(true);
                } else {
                    AppLog.logMessage(TAG, "Validate OTP Failure.");
                    AppLog.logMessage(TAG, response.toString());

                    // The error is posted before the outcome so observers of otpValidated becoming
                    // false can read the matching Response.
                    otpError.setValue(response);
                    otpValidated.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.logException(TAG, "Validate OTP Failure.", throwable);

                otpValidated.setValue(false);
                otpError.setValue(null);

                validatingOtp = false;
                loading.setValue(false);
            }
        };

        if ("AMB".equalsIgnoreCase(registrationMethod)) {
            api
                    .create(ApiService.class)
                    .validateAmbOtp(new OtpRequest(otp))
                    .enqueue(callback);
        } else {
            api
                    .create(ApiService.class)
                    .validateOtp(new OtpRequest(otp))
                    .enqueue(callback);
        }
    }

    /**
     * Asks the backend which number the given operator reports for this country code and publishes
     * it without its country code; canContinue is only written on success.
     */
    public void checkMsisdn(String operator) {
        if (checkingMsisdn) {
            return;
        }

        // Sampled once, before the request is sent: the value is true when any network is
        // connected, and the callback uses it for operators other than "BITE".
        boolean isSmsDisabled = NetworkUtils.isAnyNetworkConnected(getApplication());

        AppLog.logWarning(TAG, "Checking MSISDN...");

        checkingMsisdn = true;
        loading.setValue(true);

        String countryCode = LocaleUtils.getCountryCode(getApplication());

        Callback<CheckMsisdnResponse> callback = new Callback<CheckMsisdnResponse>() {
            @Override
            public void onResponse(Call<CheckMsisdnResponse> call, Response<CheckMsisdnResponse> response) {
                checkingMsisdn = false;
                loading.setValue(false);

                if (response.code() == 200 && response.body() != null) {
                    AppLog.logWarning(TAG, "Checking MSISDN Success.");

                    checkedMsisdn.setValue(PhoneNumbers.removeCountryCode(response.body().getMsisdn()));

                    // For operator "BITE" canContinue is always true; for any other operator it is
                    // the negation of the value sampled above, so a network connected at call time
                    // gives false. equals is called on operator, so it must be non-null.
                    if (!operator.equals("BITE")) {
                        canContinue.setValue(!isSmsDisabled);
                    } else {
                        canContinue.setValue(true);
                    }
                } else {
                    AppLog.logMessage(TAG, "Checking MSISDN Failure.");
                    AppLog.logMessage(TAG, response.toString());

                    // canContinue is left untouched here and keeps whatever a previous successful
                    // check set.
                    checkedMsisdn.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<CheckMsisdnResponse> call, Throwable throwable) {
                AppLog.logException(TAG, "Checking MSISDN Failure.", throwable);

                checkedMsisdn.setValue(null);
                checkingMsisdn = false;
                loading.setValue(false);
            }
        };

        api
                .create(ApiService.class)
                .checkMsisdn(operator, countryCode)
                .enqueue(callback);
    }
    /**
     * Fetches a landing URL and token for the operator and country code; no busy flag guards it,
     * so each call sends a request, and only loading and redirectUrl are written.
     */
    public void fetchOpenWebLink(String operator) {
        AppLog.logWarning(TAG, "Fetching Open Web Link Registration...");

        loading.setValue(true);

        String countryCode = LocaleUtils.getCountryCode(getApplication());

            api
                    .create(ApiService.class)
                    .fetchRedirectToken(operator, countryCode)
                    .enqueue(new Callback<RedirectTokenResponse>() {
                        @Override
                        public void onResponse(Call<RedirectTokenResponse> call, Response<RedirectTokenResponse> response) {
                            loading.setValue(false);

                            if (response.code() == 200 && response.body() != null) {
                                AppLog.logWarning(TAG, "Fetch Open Web Link Registration Success.");

                                // Builds landing URL + "?redirectPage=" + a fixed, already
                                // percent-encoded value + "&token=" + the returned token, with the
                                // token inserted as received.
                                String redirect = response.body().getLandingUrl()+"?redirectPage=https%3A%2F%2Fportal.example&token="+response.body().getJToken();

                                redirectUrl.setValue(redirect);
                            } else {
                                AppLog.logMessage(TAG, "Fetch Open Web Link Registration Failure.");

                                // Failure leaves redirectUrl null; a failure with no reply does
                                // the same after logging the exception.
                                redirectUrl.setValue(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<RedirectTokenResponse> call, Throwable throwable) {
                            AppLog.logException(TAG, "Fetch Open Web Link Registration Failure.", throwable);

                            loading.setValue(false);

                            redirectUrl.setValue(null);
                        }
                    });
    }

    /**
     * These getters hand out the holders themselves, so observers see the same instances the
     * callbacks write to.
     */
    public MutableLiveData<Boolean> getInvalidMsisdn() {
        return invalidMsisdn;
    }

    public MutableLiveData<Response> getMsisdnError() {
        return msisdnError;
    }

    public MutableLiveData<Response> getOtpError() {
        return otpError;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getCanContinue() {
        return canContinue;
    }
}
