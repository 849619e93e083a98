/*
 * Applies the saved language: initialize reads the locale from UserSettings and passes it to
 * setLocale, which makes it both the JVM default and the app resources' locale.
 */
package mtel.wacow.startup;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import mtel.wacow.prefs.UserSettings;

/**
 * Start-up work for the application: applies the stored language as the locale.
 */
public class AppInitializer {

    public static void initialize(Context ctx) {
        setLocale(ctx, UserSettings.getLocale(ctx));
    }

    public static void setLocale(Context ctx, Locale locale) {
        Locale.setDefault(locale);
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        // Resource lookups through ctx use the new locale only after this update.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
