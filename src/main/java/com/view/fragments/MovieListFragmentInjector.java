/*
 * Assigns MovieListFragment's apiClient and userSession fields. The method named for the config
 * store fills userSession.
 */
package com.view.fragments;

import api.ApiClient;

import app.helpers.UserSession;

public final class MovieListFragmentInjector {
    public static void injectRetrofit(MovieListFragment instance, ApiClient apiClient) {
        instance.apiClient = apiClient;
    }

    public static void injectConfigStore(MovieListFragment instance, UserSession userSession) {
        instance.userSession = userSession;
    }
}
