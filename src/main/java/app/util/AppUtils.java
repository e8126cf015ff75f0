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

    /** Set once App has installed the system-service hooks in this process. */
    public static boolean initialized;

    private AppUtils() {
    }

    // --- partner login (KugouLoginActivity, ChannelNameLogin) ---

    /** The user id of the login saved under "UserInfo", or "" when none is saved. */
    public static String getSavedUserId(android.content.Context context) {
        String saved = com.zaltatro.shanbao.uitls.AppPrefsBase.getSharedString(context, "UserInfo");
        if (android.text.TextUtils.isEmpty(saved)) {
            return "";
        }
        try {
            return new org.json.JSONObject(saved).optString("userid");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** The partner user id read from the partner app's quick-login token. */
    public static int getKugouUserId(android.app.Activity activity) {
        return app.login.QuickLoginManager.getInstance().partnerUserId;
    }

    /**
     * Body of the third-token request: the params the partner app returned (a JSON object) with
     * the app id, the partner user id and the client time.
     */
    public static String buildRequestBody(android.content.Context context, String params, int quickUserId)
            throws org.json.JSONException {
        org.json.JSONObject body = new org.json.JSONObject(params);
        body.put("appid", app.login.LoginSettings.appId);
        body.put("userid", quickUserId);
        body.put("clienttime", System.currentTimeMillis() / 1000);
        return body.toString();
    }

    // --- toasts (ToastKt, EmojiSeekBarListener, the Flutter channels) ---

    /** Shows a plain toast of the text for the duration (Toast.LENGTH_*) and returns it. */
    public static Toast showCommonToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    // --- network client (app.net: ClientFactory, HttpClientAdapter, retry modes, stats, Cronet) ---

    /** The application's context, set when the app starts. */
    public static android.content.Context appContext;

    /** The network client's logger; null until one is set. */
    public static app.common.net.client.log.Logger logger;

    /** Cronet's settings (an app.net.client.ConfigSource); while null, requests go through okhttp. */
    public static Object cronetConfig;

    /** Cronet's settings, or null. */
    public static Object getCronetConfig() {
        return cronetConfig;
    }

    /** Whether debug lines are logged (StorageConfig.debugMode). */
    public static boolean isLoggingEnabled() {
        return app.storage.StorageConfig.debugMode;
    }

    /** Logs a debug line. */
    public static void logDebug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /** Logs an error line. */
    public static void logError(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /** The text without the characters a file name can't hold (\ / : * ? " < > |). */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    /** Whether the text holds a character outside printable ASCII (not allowed in a header). */
    public static boolean containsNonPrintable(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c >= 0x7f) {
                return true;
            }
        }
        return false;
    }

    /** "wifi", "4G", "3G", "2G" for the connected network, or "unknown" (none, or another kind). */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "unknown";
        }
        if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != android.net.ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            default:
                return "3G";
        }
    }

    /** The text with each character outside printable ASCII written as \\uXXXX. */
    public static String escapeUnicode(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c >= 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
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

    /** Length of a laid-out lyric line in ms (the layout keeps it as duration). */
    public static long getLineTime(app.lyric.layout.LyricLineLayout layout) {
        return layout.duration;
    }

    // ---- hidden API access (App start, before the service hooks) ----

    /**
     * Exempts the hidden framework members whose signatures start with prefix ("L" = all) from the
     * hidden-API check (API 28+), through meta-reflection so the call itself passes the check.
     */
    public static void exemptHiddenApis(String prefix) throws ReflectiveOperationException {
        if (android.os.Build.VERSION.SDK_INT < 28) {
            return;
        }
        java.lang.reflect.Method forName = Class.class.getDeclaredMethod("forName", String.class);
        java.lang.reflect.Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
        Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
        java.lang.reflect.Method getRuntime = (java.lang.reflect.Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
        java.lang.reflect.Method setExemptions = (java.lang.reflect.Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions", new Class[]{String[].class});
        setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{prefix}});
    }

    /**
     * Loads the hidden framework classes the service hooks patch, so their static fetcher tables
     * are filled before the hooks read them.
     */
    public static void exposeHiddenClasses() throws ClassNotFoundException {
        Class.forName("android.app.SystemServiceRegistry");
    }

    // ---- BI and APM (MyTraceTask, the report channel, the screens) ----

    private static final String SESSION_ID = java.util.UUID.randomUUID().toString();

    /** The device's Android id, or "" when it has none. */
    public static String getStableAndroidId(Context context) {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app's version code, or 0 when the package can't be read. */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A number that stands for the device: the Android id's digits, "0" without one. */
    public static String getDeviceIdNumeric(Context context) {
        String digits = getStableAndroidId(context).replaceAll("[^0-9]", "");
        return digits.isEmpty() ? "0" : digits;
    }

    /** The kind of network the events are sent over ("wifi", "4G" ... or "unknown"). */
    public static String getNetworkQuality(Context context) {
        return getNetworkType(context);
    }

    /** An id of this run of the app, the same for every event of the process. */
    public static String generateUniqueId(Context context) {
        return SESSION_ID;
    }

    /** Queues the APM record on the BI channel, to go with the next send; dropped before the SDK is set up. */
    public static void reportApmData(com.zaltatro.datacollect.apm.ApmData data) {
        app.core.data.upload.channel.ChannelRegistry.Channel channel = app.core.data.upload.channel.ChannelRegistry.channels.get("1");
        if (channel == null) {
            return;
        }
        app.core.data.worker.UploadRequest request = channel.builder.build("apm", data.toMap());
        android.os.Handler cache = app.core.data.worker.CacheModel.INSTANCE.handler;
        if (cache != null) {
            cache.obtainMessage(0, request).sendToTarget();
        } else {
            app.core.data.worker.CacheModel.INSTANCE.add(request);
        }
    }
}
