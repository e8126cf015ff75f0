package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * Static helpers shared across the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The application's context, set when the app starts (App.onCreate). */
    public static Context appContext;

    // --- toasts (ToastKt, EmojiSeekBarListener, the Flutter channels) ---

    /** Shows a plain toast of the text for the duration (Toast.LENGTH_*) and returns it. */
    public static Toast showCommonToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    // --- network (WebActivity; the same name as NetUtil/NetworkUtil.getNetworkType) ---

    /** "wifi", "4G", "3G", "2G" for the connected network, or "unknown" (none, or another kind). */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            default:
                return "3G";
        }
    }

    // ---- lyric layout helpers ----

    /** Height of one text line drawn with the paint: font metrics bottom minus top. */
    public static float getFontHeight(android.graphics.Paint paint) {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /** Extra space the font asks for between lines. */
    public static float getFontLeading(android.graphics.Paint paint) {
        return paint.getFontMetrics().leading;
    }

    /** The words of line i joined with no separator (lyric words carry their own spaces). */
    public static String joinLyricWords(String[][] lines, int i) {
        StringBuilder sb = new StringBuilder();
        for (String word : lines[i]) {
            sb.append(word);
        }
        return sb.toString();
    }

    /** Start time of a laid-out lyric line: its first segment's start, in ms. */
    public static long getFirstLyricTime(app.lyric.layout.LyricLineLayout layout) {
        return layout.rows.get(0).timing.starts[0];
    }

    /** Length of a laid-out lyric line in ms (the layout keeps it as startTime). */
    public static long getLineTime(app.lyric.layout.LyricLineLayout layout) {
        return layout.startTime;
    }
}
