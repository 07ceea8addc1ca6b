/*
 * Static, non-instantiable entry point that hands the application to AppModule.provideDatabase,
 * which defers to AppDatabase.getInstance.
 */
package modules;

import com.TVPlayApplication;

import com.dorraro.AppDatabase;

public final class DatabaseFactory {
    private DatabaseFactory() {
    }

    public static AppDatabase provide(AppModule module, TVPlayApplication application) {
        return module.provideDatabase(application);
    }
}
