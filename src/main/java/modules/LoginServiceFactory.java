/*
 * Static, non-instantiable entry point that returns the module's single lazily created
 * LoginService through provideLoginService.
 */
package modules;

import com.TVPlayApplication;

import login.LoginService;

public final class LoginServiceFactory {
    private LoginServiceFactory() {
    }

    public static LoginService provide(AppModule module, TVPlayApplication application) {
        return module.provideLoginService();
    }
}
