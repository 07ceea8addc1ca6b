/*
 * Drives a password-recovery flow: it sends a phone number or an email address, checks a one-time
 * code and submits a new password, each as an asynchronous Retrofit call built from the injected
 * ApiClient. Each call reports back through a pair of LiveData holders, a Boolean outcome plus a
 * Response error holder, which the UI reads through the getters. Only a status code of exactly 200
 * counts as success. OTP validation alone keeps a busy flag, so a second request while a check is
 * in flight is dropped.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.network.requests.EmailRequest;
import com.network.requests.OtpRequest;
import com.network.requests.SendMsisdnRequest;
import com.network.requests.UpdatePasswordRequest;

import javax.inject.Inject;

import api.ApiClient;
import app.helpers.AppLog;
import app.helpers.UserSession;
import bus.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import service.ApiService;

public class PasswordViewModel extends AndroidViewModel {
    public static final String TAG = PasswordViewModel.class.getSimpleName();

    /**
     * Filled by the injection in the constructor; every request method calls
     * create(ApiService.class) on it, so it must be set before any of them runs.
     */
    @Inject
    ApiClient api;

    @Inject
    UserSession session;

    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> msisdnSent;
    private MutableLiveData<Boolean> emailSent;
    private MutableLiveData<Boolean> passwordUpdated;
    private MutableLiveData<Boolean> otpValidated;

    /**
     * Each error holder receives the non-200 Response on an HTTP error, or null when the call
     * failed without a reply, so observers can tell a server rejection from a network failure.
     */
    private MutableLiveData<Response> msisdnError;
    private MutableLiveData<Response> emailError;
    private MutableLiveData<Response> otpError;
    private MutableLiveData<Response> passwordError;

    /**
     * Set when an OTP check is enqueued and cleared in both of its callbacks; while it is true,
     * validateOtp returns at once without sending anything.
     */
    private boolean validatingOtp;

    public PasswordViewModel(Application application) {
        super(application);

        // Injection comes first because api and session are field-injected and nothing else fills
        // them.
        AppComponent
                .getInstance()
                .inject(this);

        // The holders start with no value, so observers receive nothing until the matching request
        // completes.
        loading = new MutableLiveData<>();

        msisdnSent = new MutableLiveData<>();
        emailSent = new MutableLiveData<>();
        passwordUpdated = new MutableLiveData<>();
        otpValidated = new MutableLiveData<>();

        msisdnError = new MutableLiveData<>();
        emailError = new MutableLiveData<>();
        otpError = new MutableLiveData<>();
        passwordError = new MutableLiveData<>();
    }

    /**
     * Sends the new password and reports through passwordUpdated and passwordError; no busy flag
     * guards this method, so each call enqueues its own request.
     */
    public void updatePassword(String password) {
        AppLog.logWarning(TAG, "Sending NEW PASSWORD...");

        UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest(password);

        api
                .create(ApiService.class)
                .updatePassword(updatePasswordRequest)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only 200 counts: a 201 or 204 reply takes the failure branch. setValue
                        // is only valid on the main thread, so these callbacks have to be
                        // delivered there.
                        if (response.code() == 200) {
                            AppLog.logWarning(TAG, "Sending NEW PASSWORD Success.");

                            passwordUpdated.setValue(true);
                        } else {
                            AppLog.logMessage(TAG, "Sending NEW PASSWORD  Failure.");
                            AppLog.logMessage(TAG, response.toString());

                            passwordUpdated.setValue(false);
                            passwordError.setValue(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        AppLog.logException(TAG, "Sending NEW PASSWORD Failure.", throwable);

                        passwordUpdated.setValue(false);
                        // null here marks a failure with no server reply, as opposed to the
                        // Response stored for a rejected request.
                        passwordError.setValue(null);
                    }
                });
    }
    /**
     * The busy flag and loading bracket the call and are cleared in both callbacks, which is what
     * lets the next validateOtp call through.
     */
    public void validateOtp(String otp) {
        if (validatingOtp) {
            return;
        }

        AppLog.logWarning(TAG, "Validating OTP code...");

        validatingOtp = true;

        loading.setValue(true);

            api
                    .create(ApiService.class)
                    .validatePasswordResetOtp(new OtpRequest(otp))
                    .enqueue(new Callback<Void>() {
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

                                // The error is posted before the outcome, so an observer reacting
                                // to otpValidated becoming false can already read the matching
                                // Response from otpError.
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
                    });

    }
    /**
     * The getters hand out the holders themselves, so the UI observes the same instances the
     * callbacks write to.
     */
    public MutableLiveData<Response> getEmailError() {
        return emailError;
    }

    public MutableLiveData<Response> getMsisdnError() {
        return msisdnError;
    }

    public MutableLiveData<Response> getPasswordError() {
        return passwordError;
    }

    public MutableLiveData<Response> getOtpError() {
        return otpError;
    }

    public MutableLiveData<Boolean> getEmailSent() {
        return emailSent;
    }

    public MutableLiveData<Boolean> getMsisdnSent() {
        return msisdnSent;
    }

    public MutableLiveData<Boolean> getPasswordUpdated() {
        return passwordUpdated;
    }

    public MutableLiveData<Boolean> getOtpValidated() {
        return otpValidated;
    }

    /**
     * Follows the same pattern as updatePassword, posting the outcome to emailSent and the
     * Response or null to emailError; no busy flag, so every call sends a request.
     */
    public void sendEmail(String email) {
        AppLog.logWarning(TAG, "Sending EMAIL...");

        EmailRequest emailRequest = new EmailRequest(email);

        api
                .create(ApiService.class)
                .sendEmail(emailRequest)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200) {
                            AppLog.logWarning(TAG, "Sending EMAIL Success.");

                            emailSent.setValue(true);
                        } else {
                            AppLog.logMessage(TAG, "Sending EMAIL Failure.");
                            AppLog.logMessage(TAG, response.toString());

                            emailSent.setValue(false);
                            emailError.setValue(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        AppLog.logException(TAG, "Sending EMAIL Failure.", throwable);

                        emailSent.setValue(false);
                        emailError.setValue(null);
                    }
                });
    }

    /**
     * Builds the request from the number and the given Context; results go to msisdnSent and
     * msisdnError, and without a busy flag repeated calls each enqueue a request.
     */
    public void sendMsisdn(String msisdn, Context context) {
        AppLog.logWarning(TAG, "Sending MSISDN...");

            api
                    .create(ApiService.class)
                    .sendMsisdn(new SendMsisdnRequest(msisdn, context))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.code() == 200) {
                                AppLog.logWarning(TAG, "Sending MSISDN Success.");

                                msisdnSent.setValue(true);
                            } else {
                                AppLog.logMessage(TAG, "Sending MSISDN Failure.");
                                AppLog.logMessage(TAG, response.toString());

                                msisdnSent.setValue(false);
                                msisdnError.setValue(response);
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable throwable) {
                            AppLog.logException(TAG, "Sending MSISDN Failure.", throwable);

                            msisdnSent.setValue(false);
                            msisdnError.setValue(null);
                        }
                    });

    }
}
