/*
 * Static helpers that assign FavoritesViewModel's package-private epgManager and api fields from
 * outside the class.
 */
package app.viewmodel;

import com.syvitra.epg.EpgController;

import api.ApiClient;

public final class FavoritesViewModelInjector {
    public static void injectEpgManager(FavoritesViewModel instance, EpgController epgManager) {
        instance.epgManager = epgManager;
    }

    public static void injectApi(FavoritesViewModel instance, ApiClient api) {
        instance.api = api;
    }
}
