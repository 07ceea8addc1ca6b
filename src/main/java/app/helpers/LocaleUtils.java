/*
 * Applies a language to a Context's resources and reads country-specific values (country code,
 * locale, phone prefix) from string resources. setAppLanguage turns the "off" choice into the
 * country locale and sets the JVM default Locale. On API 24 and up it returns a new configuration
 * context; on older versions it updates the existing resources in place. Several getters simply
 * return AppPreferences.getInterfaceLanguage, so they share its defaults and its need for
 * setApplication to have run.
 */
package app.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.toddnet.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /**
     * On API 24 and up callers must use the returned Context, because the passed-in one keeps its
     * old configuration. A null language returns the context unchanged without touching the
     * default Locale.
     */
    public static Context setAppLanguage(Context context, String language) {
        if (language == null) {
            return context;
        }
        String actualLanguage = language;
        // The localized "off" label, which getLanguageOptions can offer first, maps to the
        // country_locale resource.
        if (language.equals(context.getString(R.string.language_off))) {
            actualLanguage = getCountryLocale(context);
        }
        // The string is taken as a language code, which Locale lower-cases, so "ES" acts like
        // "es".
        Locale locale = new Locale(actualLanguage);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, locale);
        } else {
            // This path changes the shared Resources configuration itself and returns the same
            // context.
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            configuration.locale = locale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, Locale locale) {
        Resources res = context.getResources();
        // Works on a copy so the configuration of the passed-in context is left as it was.
        Configuration configuration = new Configuration(res.getConfiguration());
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    public static String getCountryCode(Context context) {
        return context.getString(R.string.country_code);
    }

    public static String getCountryLocale(Context context) {
        return context.getString(R.string.country_locale);
    }

    public static String getMobilePhoneCode(Context context) {
        return context.getString(R.string.mobile_phone_code);
    }

    /**
     * Maps the country_code resource to 1, 2 or 3 for the three listed codes and to 0 for any
     * other.
     */
    public static int getCountryIndex(Context context) {
        switch (context.getString(R.string.country_code)) {
            case "LT":
                return 1;
            case "LV":
                return 2;
            case "EE":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The order is fixed: the "off" label first when includeOff is true, then "ES" and "EN". A
     * given index always names the same option for the same includeOff.
     */
    public static List<String> getLanguageOptions(boolean includeOff, Context context) {
        List<String> languages = new ArrayList<>();

        if (includeOff) {
            languages.add(context.getString(R.string.language_off));
        }

        languages.add("ES");
        languages.add("EN");
        return languages;
    }

    /**
     * Both branches return the interface language; with nothing saved on a device set to English
     * this gives "EN".
     */
    public static String getCurrentCountryCode(){
        if(AppPreferences.getInterfaceLanguage().equals("EE")){
            return "EE";
        } else {
            return AppPreferences.getInterfaceLanguage();
        }
    }

    // The language the content translations are keyed by: the interface language.
    public static String getLanguageCode() {
        return AppPreferences.getInterfaceLanguage();
    }

    public static String getCurrentLanguage() {
        return AppPreferences.getInterfaceLanguage();
    }

    /**
     * Upper-cases the language, so "en" becomes "EN", the same form resolveInterfaceLanguage
     * returns.
     */
    public static String getDeviceLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().toUpperCase();
    }
}
