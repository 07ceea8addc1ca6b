/*
 * Reads and writes app settings in one private SharedPreferences file named by SHARED_PREFS,
 * reached through the Application that setApplication stores in a static field. setApplication
 * must run before any other member except resolveInterfaceLanguage, which takes its own Context;
 * until then application is null and every other getter or setter throws a NullPointerException.
 * Getters return fixed defaults when a key is absent. Every setter commits through apply(), which
 * updates the in-memory values at once and writes to disk asynchronously. Some keys back more than
 * one method: "auto_provision_token" backs both getAutoProvisionToken and getUserSession, and
 * "interface_language" backs getInterfaceLanguage and getLanguage with different defaults.
 */
package app.helpers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Pair;

import java.util.UUID;

public class AppPreferences {

    /**
     * Set once by setApplication and shared by every accessor below; getInterfaceLanguage passes
     * it on as the Context.
     */
    private static Application application;
    private static final String SHARED_PREFS = "shared_prefs";

    public static String getAudioLanguage() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns "ES" until setAudioLanguage stores a value.
        return settings.getString("audio_language", "ES");
    }

    public static String getAutoProvisionToken() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Null until setAutoProvisionToken stores a token, and null again after clearCredentials
        // removes it.
        return settings.getString("auto_provision_token", null);
    }

    /**
     * Either element of the pair can be null. setCredentials removes the "password" key, so after
     * it runs the second element is null.
     */
    public static Pair<String, String> getCredentials() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        String email = settings.getString("email", null);
        String password = settings.getString("password", null);
        return new Pair<>(email, password);
    }

    public static String getInterfaceLanguage() {
        return resolveInterfaceLanguage(application);
    }

    /**
     * A saved value wins. With nothing saved, on API 24 (N) and up this returns the first system
     * locale's language upper-cased, so a device set to English gives "EN". Below API 24, or with
     * an empty locale list, it falls through to the final read. A saved empty string also takes
     * the locale path, because the length check cannot tell it apart from a missing key.
     */
    public static String resolveInterfaceLanguage(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        
        String savedLanguage = settings.getString("interface_language", "");

        if (savedLanguage.length() == 0) {
            Configuration config = ctx.getResources().getConfiguration();
            if (config != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = config.getLocales();
                if (locales != null && locales.size() > 0) {
                    return locales.get(0).getLanguage().toUpperCase();
                }
            }
        }

        // Reached when a language is saved or no locale could be read. It repeats the first read
        // but defaults to "ES", so a missing key yields "ES" and a stored empty string yields "".
        return settings.getString("interface_language", "ES");
    }

    public static String getSubtitleLanguage() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getString("subtitle_language", "ES");
    }

    public static String getTenantId() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns "0" when no tenant is stored, including after clearCredentials removes the key.
        return settings.getString("tenant_id", "0");
    }

    public static String getDeviceId() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getString("device_id", null);
    }

    /**
     * Must be called before any accessor that reads the static application field.
     */
    public static void setApplication(Application application) {
        AppPreferences.application = application;
    }

    /**
     * Removes everything tied to a signed-in account in one edit: both auto-login flags, the
     * auto-login URL key, the provision token and the tenant id. The languages, device id and
     * mobile-data flag are kept.
     */
    public static void clearCredentials() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("email");
        editor.remove("password");
        editor.remove("facebook_auto_login");
        editor.remove("google_auto_login");
        editor.remove("facebook_google_auto_login_url");
        editor.remove("auto_provision_token");
        editor.remove("tenant_id");
        editor.apply();
    }

    public static void setAudioLanguage(String language) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("audio_language", language);
        editor.apply();
    }

    public static void setAutoProvisionToken(String autoProvisionToken) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("auto_provision_token", autoProvisionToken);
        editor.apply();
    }

    /**
     * Stores the email and deletes any stored password in the same edit.
     */
    public static void setCredentials(String email, String password) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("email", email);
        editor.remove("password");
        editor.apply();
    }

    public static void setInterfaceLanguage(String language) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("interface_language", language);
        editor.apply();
    }

    public static void setSubtitleLanguage(String language) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("subtitle_language", language);
        editor.apply();
    }

    public static void setTenantId(String tenantId) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tenant_id", tenantId);
        editor.apply();
    }

    /**
     * A random UUID is written only when none exists, so the id stays the same across calls.
     * Because apply() updates memory at once, a second call made immediately afterwards already
     * sees the new id and writes nothing.
     */
    public static void ensureDeviceId() {
        if (AppPreferences.getDeviceId() == null) {
            SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("device_id", UUID.randomUUID().toString());
            editor.apply();
        }
    }

    public static boolean isMobileDataDisabled() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns false when the flag was never written.
        return settings.getBoolean("disable_mobile_data", false);
    }

    /**
     * Stores the negation of its argument. Passing true writes disable_mobile_data=false, so
     * isMobileDataDisabled then returns false.
     */
    public static void setMobileDataDisabled(boolean isMobileDataAllowed) {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("disable_mobile_data", !isMobileDataAllowed);
        editor.apply();
    }

    public static boolean isFacebookAutoLogin(){
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getBoolean("facebook_auto_login", false);
    }

    public static boolean isGoogleAutoLogin(){
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getBoolean("google_auto_login", false);
    }

    // The interface language the user chose, or null when none was saved.
    public static String getLanguage() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getString("interface_language", null);
    }

    public static String getStarterCounter() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Null when absent; no method of this class writes "starter_counter".
        return settings.getString("starter_counter", null);
    }

    /**
     * Reads the same key as getAutoProvisionToken, so the two always return the same value.
     */
    public static String getUserSession() {
        SharedPreferences settings = application.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return settings.getString("auto_provision_token", null);
    }

    /**
     * Passes its argument straight through. setMobileDataEnabled(true) therefore stores
     * disable_mobile_data=false, and setMobileDataEnabled(false) stores true.
     */
    public static void setMobileDataEnabled(boolean enabled) {
        setMobileDataDisabled(enabled);
    }
}
