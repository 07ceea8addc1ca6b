/*
 * Runs once at process start: it records itself for static access, prepares preferences and a
 * device id, starts Firebase, and builds the graph that bus.AppComponent hands out.
 */
package com;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import app.di.AppComponentImpl;
import app.helpers.AppPreferences;
import bus.AppComponent;

public class TVPlayApplication extends Application {
    private static TVPlayApplication instance;

    public static TVPlayApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Before this assignment, getAppContext would throw a NullPointerException.
        instance = this;
        AppPreferences.setApplication(this);
        AppPreferences.ensureDeviceId();
        FirebaseApp.initializeApp(this);
        // This must come before any view model or view calls AppComponent.getInstance().inject.
        AppComponent.init(AppComponentImpl.builder().application(this).build());
    }
}
