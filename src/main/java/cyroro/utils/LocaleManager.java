package cyroro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the app's language (English or Arabic) in the default shared preferences and applies it
 * to contexts. The device language is stored on first run, so other languages can be saved too;
 * they are applied as they are and count as not Arabic.
 */
public class LocaleManager {
    private static final String LANGUAGE_KEY = "language_key";
    private static final String ENGLISH = "en";
    private static final String ARABIC = "ar";

    /**
     * Returns context wrapped in a configuration with the saved locale; the given context itself
     * is not changed. Also makes the saved locale the JVM default.
     */
    public static Context setLocale(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    public static void persistLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).apply();
    }

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, ENGLISH);
    }

    public static boolean isArabic(Context context) {
        return ARABIC.equals(getLanguage(context));
    }

    /**
     * Arabic becomes English and any other language Arabic. Screens created afterwards pick the
     * new language up through setLocale.
     */
    public static void toggleLanguage(Context context) {
        persistLanguage(context, isArabic(context) ? ENGLISH : ARABIC);
        setLocale(context);
    }
}
