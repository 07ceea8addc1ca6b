package com.view.fragments;

import api.ApiClient;

import app.helpers.UserSession;

public final class MovieListFragmentInjector {
    public static void injectApiClient(MovieListFragment instance, ApiClient apiClient) {
        instance.apiClient = apiClient;
    }

    public static void injectUserSession(MovieListFragment instance, UserSession userSession) {
        instance.userSession = userSession;
    }
}
