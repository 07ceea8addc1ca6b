/*
 * Static, non-instantiable entry point that returns the module's single lazily created UserSession
 * through provideUserSession.
 */
package modules;

import com.TVPlayApplication;

import app.helpers.UserSession;

public final class UserSessionFactory {
    private UserSessionFactory() {
    }

    public static UserSession provide(AppModule module, TVPlayApplication application) {
        return module.provideUserSession();
    }
}
