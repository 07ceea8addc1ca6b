/*
 * Runs the startup path once as a test method: it starts the MiddlewareStandIn server, stores a
 * login session unless the login is empty, and follows the splash screen to the screen it starts.
 * It then prints that screen's class name, the main menu titles if it is MainActivity, and the
 * text of its visible views. The login and password come from system properties with defaults; an
 * empty login skips signing in, so this run stores no session.
 */
package com.view.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;
import app.helpers.AppPreferences;
import service.ApiService;
import stub.MiddlewareStandIn;

/**
 * Starts the app under Robolectric against the server stand-in, as a returning user whose login is stored,
 * and prints what the first screen shows. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MiddlewareStandIn server = MiddlewareStandIn.start();
        String login = System.getProperty("login", "anna@tvplay.example");
        if (!login.isEmpty()) {
            new ApiClient().create(ApiService.class).loginAmbUser(1, login, System.getProperty("password", "anna-secret")).execute();
            AppPreferences.setAutoProvisionToken(ApiClient.cookie);
        }
        Intent next = SplashScreenActivityTest.startedFrom(SplashScreenActivity.class, null);
        // The class named in the intent is loaded and started with that intent, so whichever
        // screen the splash screen chose is built.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One idle lets work posted during setup finish before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        if (screen instanceof MainActivity) {
            System.out.println("menu: " + SplashScreenActivityTest.menuTitles((MainActivity) screen));
        }
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty TextViews print, in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
