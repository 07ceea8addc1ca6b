/*
 * Builds an alert dialog with a numeric, masked field. Pressing OK sends the typed PIN through the
 * view model's verifyPin call, and the caller's action runs only on a successful answer. A wrong
 * PIN and a network failure each show a long toast, and in both cases the action does not run.
 */
package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.network.responses.login.User;
import com.toddnet.tv.R;

import app.viewmodel.ChangePinViewModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks for the parental PIN, checks it with the server, and runs the action once it is right. */
public class PinDialog {
    private final User profile;
    private final ChangePinViewModel parentalControl;
    private final Context context;

    public PinDialog(User profile, ChangePinViewModel parentalControl, Context context) {
        this.profile = profile;
        this.parentalControl = parentalControl;
        this.context = context;
    }

    public void show(Runnable onPinOk) {
        EditText pinInput = new EditText(context);
        // The number class with the password variation allows digits only and shows them masked.
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(R.string.pin_dialog_title)
                .setMessage(profile != null ? context.getString(R.string.pin_dialog_message_user, profile.getLogin())
                        : context.getString(R.string.pin_dialog_message))
                .setView(pinInput)
                .setPositiveButton(R.string.ok, (dialog, which) -> check(pinInput.getText().toString(), onPinOk))
                .setNegativeButton(R.string.dialog_premium_content_button_cancel, (dialog, which) -> dialog.dismiss())
                .show();
        // Focus moves to the field after show, so typing can start at once.
        pinInput.requestFocus();
    }

    private void check(String pin, Runnable onPinOk) {
        parentalControl.verifyPin(pin).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any non-2xx answer counts as a wrong PIN, including a server error.
                if (response.isSuccessful()) {
                    onPinOk.run();
                } else {
                    Toast.makeText(context, R.string.pin_dialog_wrong_pin, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached when no HTTP answer arrived at all.
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
