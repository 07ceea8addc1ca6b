/*
 * Static helpers that set VodAssetsViewModel's package-private database and api fields from
 * outside the class.
 */
package app.viewmodel;

import com.dorraro.AppDatabase;

import api.ApiClient;

public final class VodViewModelInjector {
    public static void injectDatabase(VodAssetsViewModel instance, AppDatabase database) {
        instance.database = database;
    }

    public static void injectApi(VodAssetsViewModel instance, ApiClient api) {
        instance.api = api;
    }
}
