package com.zaltatro.shanbao.uitls;

import android.content.Context;

/**
 * Strings kept in the app's shared preference file.
 */
public final class AppPrefsBase {

    private static final String FILE = "app_prefs";

    private AppPrefsBase() {
    }

    /** The stored value, or "" when none is stored. */
    public static String getSharedString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putSharedString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
