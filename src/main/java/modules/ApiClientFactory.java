/*
 * Static, non-instantiable entry point that delegates to AppModule.provideApiClient, so callers
 * get that module's single lazily created client.
 */
package modules;

import com.TVPlayApplication;

import api.ApiClient;

public final class ApiClientFactory {
    private ApiClientFactory() {
    }

    public static ApiClient provide(AppModule module, TVPlayApplication application) {
        return module.provideApiClient();
    }
}
