package base.android.common.log;

import android.util.Log;

public class Logger {

    /** Writes msg at debug level under tag. */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
