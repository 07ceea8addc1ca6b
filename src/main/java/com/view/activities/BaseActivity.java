package com.view.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.AppPreferences;
import app.helpers.LocaleUtils;

/** The app's activities: they show the interface in the language chosen in the settings. */
public class BaseActivity extends AppCompatActivity {

    /**
     * Wraps the context before the activity uses it, so resources loaded from the start are
     * already in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.setAppLanguage(base, AppPreferences.resolveInterfaceLanguage(base)));
    }
}
