/*
 * Overwrites a LoginService's package-visible apiClient field with the ApiClient it is given.
 */
package login;

import api.ApiClient;

public class LoginServiceInjector {

    public static void setApiClient(LoginService loginService, ApiClient apiClient) {
        loginService.apiClient = apiClient;
    }
}
