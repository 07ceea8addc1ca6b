package com.obrora;

import android.content.Context;

import com.network.responses.login.User;

import app.viewmodel.ChangePinViewModel;

/**
 * Parental-PIN gate: when the user is protected by a PIN, asks for it and has the server check it
 * before the action runs; a user without a PIN runs the action at once.
 */
public class PinPromptChecker extends PinDialog {
    private final User user;

    public PinPromptChecker(User user, ChangePinViewModel pinViewModel, Context context) {
        super(user, pinViewModel, context);
        this.user = user;
    }

    /**
     * Without a PIN the action runs at once on this thread; otherwise it goes to the PIN dialog,
     * which decides whether it runs.
     */
    public void checkAndRun(Runnable action) {
        if (!user.isPinProtected()) {
            action.run();
        } else {
            show(action);
        }
    }
}
