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
}
