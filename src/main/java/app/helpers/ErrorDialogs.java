/*
 * Turns a failed Retrofit response into an error dialog shown through DialogHelper. The message is
 * chosen by HTTP status and, for 409 Conflict, by the "statusCode" field of the JSON error body.
 * Each show method treats a null response as the generic communication error. Some conflict cases
 * offer a button that opens LoginActivity. The OTP and timeout variants show nothing for status
 * codes they do not list.
 */
package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.toddnet.tv.R;
import com.view.activities.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorDialogs {

    /**
     * Returns the body's "statusCode" string. It returns "" when there is no body, the body is not
     * JSON, the key is missing or reading fails, so callers can call equalsIgnoreCase without a
     * null check. errorBody().string() consumes the body, and each method below calls this at most
     * once per response.
     */
    private static String getErrorStatusCode(Response<?> response) {
        if (response.errorBody() != null) {
            try {
                JSONObject error = new JSONObject(response.errorBody().string());
                return error.getString("statusCode");
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * OK with a null listener simply closes the dialog.
     */
    public static void showGenericError(Activity activity) {
        DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
    }

    public static void showApiError(Activity activity, Response<?> response) {
        if (response != null) {
            // A 409 with ALREADY_EXISTS offers a log-in button, and any other 409 shows the server
            // error. A 404 shows the not-found text with a try-again-later button. 424 and every
            // other code share the communication error.
            switch (response.code()) {

                case HttpURLConnection.HTTP_CONFLICT:
                    if (getErrorStatusCode(response).equalsIgnoreCase("ALREADY_EXISTS")) {
                        // The button's listener opens LoginActivity; the button click itself
                        // closes the dialog.
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.fragment_partner_registration_error_msisdn_already_exist, R.string.fragment_login_button_label_log_in, (dialog, which) -> goToLogin(activity, dialog, which));
                    } else {
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.server_error, R.string.ok, null);
                    }
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.error_not_found, R.string.try_again_later, null);
                    break;

                case 424:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;

                default:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;
            }
        } else {
            showGenericError(activity);
        }
    }


    /**
     * Same pattern as showApiError, with two additions. A 409 NOT_RECOGNIZED puts msisdn into the
     * message, and a 500 shows the server error. The comparison ignores case, so a body
     * {"statusCode":"not_recognized"} also matches.
     */
    public static void showSignupError(Activity activity, Response<?> response, String msisdn) {
        if (response != null) {
            switch (response.code()) {
                case HttpURLConnection.HTTP_CONFLICT:
                    String statusCode = getErrorStatusCode(response);
                    if (statusCode.equalsIgnoreCase("NOT_RECOGNIZED")) {
                        // Uses the plain-string dialog because the message is formatted at runtime
                        // with msisdn.
                        DialogHelper.showTextDialog(
                                activity,
                                activity.getString(R.string.error),
                                activity.getString(R.string.fragment_partner_registration_error_msisdn, msisdn),
                                activity.getString(R.string.ok), null);
                    } else if(statusCode.equalsIgnoreCase("ALREADY_EXISTS")) {
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.fragment_partner_registration_error_msisdn_already_exist, R.string.fragment_login_button_label_log_in, (dialog, which) -> goToLoginAfterSignup(activity, dialog, which));
                    } else {
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.server_error, R.string.ok, null);
                    }
                    break;

                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.server_error, R.string.ok, null);
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.error_not_found, R.string.try_again_later, null);
                    break;

                case 424:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;

                default:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;
            }
        } else {
            showGenericError(activity);
        }
    }

    /**
     * Shows the wrong-code dialog for 408, 409 and 412 only; any other non-null response shows no
     * dialog.
     */
    public static void showWrongOtpError(Activity activity, Response<?> response, DialogInterface.OnClickListener onClickListener) {
        if (response != null) {
            switch (response.code()) {
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_CONFLICT:
                case HttpURLConnection.HTTP_PRECON_FAILED:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.wrong_otp_error, R.string.ok, null);
                    break;

                default:
                    break;
            }
        } else {
            showGenericError(activity);
        }
    }

    /**
     * A 408 gives a non-cancelable two-button dialog whose positive resend button runs
     * onClickListener. A 409 gives a plain timeout notice, and other codes show nothing.
     */
    public static void showTimeoutError(Activity activity, Response<?> response, DialogInterface.OnClickListener onClickListener) {
        if (response != null) {
            switch (response.code()) {
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    DialogHelper.showTwoButtonDialog(
                            activity, false, R.string.error, R.string.time_out_error,
                            R.string.fragment_send_code_resend_the_code, onClickListener,
                            R.string.ok, null);
                    break;

                case HttpURLConnection.HTTP_CONFLICT:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.time_out_error, R.string.ok, null);
                    break;

                default:
                    break;
            }
        } else {
            showGenericError(activity);
        }
    }

    /**
     * Starts LoginActivity on top of the current activity, which keeps running underneath.
     */
    private static void goToLogin(Activity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private static void goToLoginAfterSignup(Activity activity, DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
