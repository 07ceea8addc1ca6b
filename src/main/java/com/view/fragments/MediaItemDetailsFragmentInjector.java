/*
 * Sets the retrofit field of a MediaItemDetailsFragment to the given client.
 */
package com.view.fragments;

import api.ApiClient;

public final class MediaItemDetailsFragmentInjector {
    public static void injectRetrofit(MediaItemDetailsFragment instance, ApiClient retrofitClient) {
        instance.retrofit = retrofitClient;
    }
}
