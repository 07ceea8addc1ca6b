/*
 * Static, non-instantiable entry point that returns the module's single lazily created
 * EpgController through provideEpgController.
 */
package modules;

import com.TVPlayApplication;

import com.syvitra.epg.EpgController;

public final class EpgControllerFactory {
    private EpgControllerFactory() {
    }

    public static EpgController provide(AppModule module, TVPlayApplication application) {
        return module.provideEpgController();
    }
}
