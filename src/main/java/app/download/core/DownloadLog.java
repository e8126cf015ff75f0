/*
 * Writes debug logs through Log.d only while enabled, skipping null keys or messages.
 */
package app.download.core;

import android.util.Log;

public class DownloadLog {

    public static boolean enabled;
    
    public static void log(String key, String msg) {
        if (enabled && key != null && msg != null) {
            Log.d(key, msg);
        }
    }
}
