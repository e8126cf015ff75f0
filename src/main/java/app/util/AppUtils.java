package app.util;

/**
 * Static helpers shared across the app.
 */
public final class AppUtils {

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
        return app.login.QuickLoginManager.getInstance().state;
    }

    /**
     * Body of the third-token request: the params the partner app returned (a JSON object) with
     * the app id, the partner user id and the client time.
     */
    public static String buildRequestBody(android.content.Context context, String params, int quickUserId)
            throws org.json.JSONException {
        org.json.JSONObject body = new org.json.JSONObject(params);
        body.put("appid", app.login.LoginSettings.secondValue);
        body.put("userid", quickUserId);
        body.put("clienttime", System.currentTimeMillis() / 1000);
        return body.toString();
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
