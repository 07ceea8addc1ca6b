/*
 * Holds the app's endpoint settings in static string fields. A static initializer runs once, when
 * the class is first loaded, and fills the API base, the DRM license endpoint, a local base and
 * the social-login paths. Callers read the fields directly, and nothing here combines or validates
 * them.
 */
package app.config;

import app.helpers.PackageWhitelist;

public class ApiUrls {
    public static String placeholderUrl;
    public static String apiBaseUrl;
    public static String drmLicenseUrl;
    public static String localBaseUrl;
    public static String facebookLoginPath;
    public static String facebookCallbackPath;
    public static String googleLoginPath;
    public static String googleCallbackPath;

    static {
        // Registers a package name with PackageWhitelist before any of the URL fields are
        // assigned.
        PackageWhitelist.add("androidx.multidex");
        apiBaseUrl = "https://api.example";
        // The value ends in an empty drmToken query parameter, so a token appended to this string
        // becomes that parameter's value.
        drmLicenseUrl = "https://drm.example/widevine/license?drmToken=";
        localBaseUrl = "https://localhost:3000";
        // The callback value in each login path is percent-encoded, so the whole target URL stays
        // one query parameter.
        facebookLoginPath = "/sb/login/facebook?callback=https%3A%2F%2Flocalhost%3A3000%2F";
        facebookCallbackPath = "/sb/login/facebook/callback?callback=https%3A%2F%2Flocalhost%3A3000%2F";
        googleLoginPath = "/sb/login/google?callback=https%3A%2F%2Flocalhost%3A3000%2Flogin%2Fgoogle";
        googleCallbackPath = "/sb/login/google/callback?callback=https%3A%2F%2Flocalhost%3A3000%2Flogin%2Fgoogle";
    }
}
