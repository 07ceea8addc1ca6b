/*
 * Assigns an ApiClient to a ContinueWatchingGridFragment's package-visible retrofit field.
 */
package com.view.fragments;

import api.ApiClient;

public final class FragmentPresenterInjector {

    public static void injectPresenter(ContinueWatchingGridFragment fragment, ApiClient presenter) {
        fragment.retrofit = presenter;
    }
}
