package app.common.tools.debug;

import android.util.Log;

/**
 * Debug logging of the web pages' bridge, off unless enabled.
 */
public final class DebugConfig {

    public static boolean enabled = app.storage.StorageConfig.debugMode;

    private DebugConfig() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
