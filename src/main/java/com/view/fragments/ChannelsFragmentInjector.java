/*
 * Assigns ChannelsFragment's apiClient and epgManager fields from the given values, with one
 * static method per field.
 */
package com.view.fragments;

import api.ApiClient;

import com.syvitra.epg.EpgController;

public final class ChannelsFragmentInjector {
    public static void injectRetrofit(ChannelsFragment instance, ApiClient retrofitClient) {
        instance.apiClient = retrofitClient;
    }

    public static void injectEpgManager(ChannelsFragment instance, EpgController epgManager) {
        instance.epgManager = epgManager;
    }
}
