/*
 * Assigns a UserSession and an AppDatabase to an OpenVideoFragment's package-visible session and
 * database fields, using one setter method for each.
 */
package com.view.fragments;

import com.dorraro.AppDatabase;

import app.helpers.UserSession;

public final class OpenVideoFragmentInjector {

    public static void injectPreferences(OpenVideoFragment fragment, UserSession preferences) {
        fragment.session = preferences;
    }

    public static void injectDatabase(OpenVideoFragment fragment, AppDatabase database) {
        fragment.database = database;
    }

}
