/*
 * Reads and writes booleans and strings in a private preference file named on each call; the same
 * key in two files holds two separate values.
 */
package com.zaltatro.shanbao.uitls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's preference files, one file per name ("policy", "guide" ...).
 */
public final class SPUtil {

    private SPUtil() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void setString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
