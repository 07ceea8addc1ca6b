/*
 * Sets the apiClient field of a MyWatchlistDialogFragment to the given client.
 */
package com.view.fragments;

import api.ApiClient;

public final class MyWatchlistDialogFragmentInjector {
    public static void injectRetrofit(MyWatchlistDialogFragment instance, ApiClient apiClient) {
        instance.apiClient = apiClient;
    }
}
