package com.view.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.view.activities.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Supplier;

import api.ApiClient;
import app.helpers.AppPreferences;
import service.ApiService;

/** What a user does on the account screens: types, clicks, waits for the server's answers. */
final class AccountSteps {
    private AccountSteps() {
    }

    /**
     * Runs everything queued on the main looper, including callbacks posted by network answers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (bounded) for the network answers, returning the first non-null value. */
    static <T> T until(Supplier<T> value) throws InterruptedException {
        // 200 rounds 50 ms apart: about 10 seconds before giving up with an AssertionError.
        for (int i = 0; i < 200; i++) {
            idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing came");
    }

    static Intent nextStarted() throws InterruptedException {
        // Each started intent is handed out once, so two calls return two different activities, or
        // wait for the second.
        return until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types the code into the six boxes of the code screen. */
    static void enterCode(Activity activity, String code) throws InterruptedException {
        // The code screen may not be inflated yet, so this waits for the layout holding the boxes.
        ViewGroup boxes = until(() -> activity.findViewById(R.id.send_code_layout));
        // The code needs at least six characters; a shorter one throws
        // StringIndexOutOfBoundsException, and extra ones are ignored.
        for (int i = 0; i < 6; i++) {
            ((TextView) boxes.getChildAt(i).findViewById(R.id.send_code_input_field)).setText(code.substring(i, i + 1));
        }
        idle();
    }

    /** The latest dialog, once it is showing. */
    static AlertDialog dialog() throws InterruptedException {
        return until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A dismissed dialog counts as none, so an earlier dialog left behind cannot end the
            // wait.
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** Checks the message of the dialog now showing and presses its OK. */
    static void answered(Activity activity, int message) throws InterruptedException {
        AlertDialog answer = dialog();
        answer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The message is checked after OK is pressed, so a wrong message still leaves no dialog
        // open.
        if (!activity.getString(message).equals(message(answer))) throw new AssertionError(message(answer));
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A returning user (the session of an earlier sign-in is stored) starts the app: the main screen it leads to. */
    static MainActivity signedIn(String login, String password) throws Exception {
        // The login must run before the splash screen, which reads the stored token when it is set
        // up.
        new ApiClient().create(ApiService.class).loginAmbUser(1, login, password).execute();
        AppPreferences.setAutoProvisionToken(ApiClient.cookie);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    /** Opens the menu with the red key, moves to the entry at this position and presses OK. */
    static void choose(MainActivity main, int position) {
        key(main, KeyEvent.KEYCODE_PROG_RED);
        // The selection is set directly rather than stepped to with arrow keys.
        main.getMenuAdapter().setSelectedPosition(position);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    static void key(MainActivity main, int code) {
        main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }
}
