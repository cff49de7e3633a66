package com.david.divelog.HelperClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in Settings (key "language" in "mypref") to a base context. With
 * no language saved the device's language stays and the context is returned as it is.
 */
public class LocaleTranslationHelper {

    public static final String LANGUAGE_KEY = "language";

    public static Context onAttach(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        String language = preferences.getString(LANGUAGE_KEY, "");
        if (language == null || language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        // The Configuration is copied so the base context's own configuration is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
