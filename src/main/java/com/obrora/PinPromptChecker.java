package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.network.responses.login.User;
import com.toddnet.tv.R;

import app.viewmodel.ChangePinViewModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parental-PIN gate: when the user is protected by a PIN, asks for it and has the server check it
 * before the action runs; a user without a PIN runs the action at once.
 */
public class PinPromptChecker {
    private final User user;
    private final ChangePinViewModel pinViewModel;
    private final Context context;

    public PinPromptChecker(User user, ChangePinViewModel pinViewModel, Context context) {
        this.user = user;
        this.pinViewModel = pinViewModel;
        this.context = context;
    }

    public void checkAndRun(Runnable action) {
        if (!user.isPinProtected()) {
            action.run();
            return;
        }

        EditText pinField = new EditText(context);
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinField.setHint(R.string.fragment_change_pin_pin);

        new AlertDialog.Builder(context)
                .setTitle(R.string.pin_prompt_title)
                .setView(pinField)
                .setPositiveButton(R.string.ok, (dialog, which) -> verify(pinField.getText().toString(), action))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void verify(String pin, Runnable action) {
        pinViewModel.verifyPin(pin).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    action.run();
                } else {
                    showError(R.string.fragment_login_wrong_pin);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showError(R.string.server_error);
            }
        });
    }

    private void showError(int message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
