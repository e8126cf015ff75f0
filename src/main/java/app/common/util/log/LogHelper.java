package app.common.util.log;

import android.util.Log;

public class LogHelper {

    /** Writes msg at debug level under tag. */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
