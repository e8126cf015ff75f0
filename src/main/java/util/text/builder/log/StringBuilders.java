package util.text.builder.log;

import android.util.Log;

/**
 * Finishes a log line that was built in a StringBuilder and writes it.
 */
public class StringBuilders {

    /** Appends value to builder and logs the line at debug level under tag. */
    public static void logValue(StringBuilder builder, int value, String tag) {
        Log.d(tag, builder.append(value).toString());
    }

    /** Appends value to builder and logs the line at error level under tag. */
    public static void logValueError(StringBuilder builder, int value, String tag) {
        Log.e(tag, builder.append(value).toString());
    }
}
