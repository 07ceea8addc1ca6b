/*
 * Assigns an ApiClient to MyWatchlistVerticalGridFragment's package-visible apiClient field.
 */
package com.view.fragments;

import api.ApiClient;

public final class MyWatchlistFragmentInjector {

    public static void injectPresenter(MyWatchlistVerticalGridFragment fragment, ApiClient apiClient) {
        fragment.apiClient = apiClient;
    }
}
