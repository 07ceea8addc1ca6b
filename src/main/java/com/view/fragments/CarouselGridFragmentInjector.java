/*
 * Assigns CarouselGridFragment's package-private retrofit and configStore fields, with one static
 * method per field.
 */
package com.view.fragments;

import api.ApiClient;

import app.helpers.UserSession;

public final class CarouselGridFragmentInjector {
    public static void injectRetrofit(CarouselGridFragment instance, ApiClient retrofitClient) {
        instance.retrofit = retrofitClient;
    }

    public static void injectConfigStore(CarouselGridFragment instance, UserSession configStore) {
        instance.configStore = configStore;
    }
}
