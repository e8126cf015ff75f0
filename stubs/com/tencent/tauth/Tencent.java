/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which is not served. It does what
 * the app sees of the SDK: it checks that the QQ app is installed, asks the QQ app (by intent, for
 * a result) to sign in or share, and hands the QQ app's answer to the listener. It does not rebuild
 * QQ's sign-in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The extra of the QQ app's answer that holds its JSON response. */
    public static final String KEY_RESPONSE = "key_response";

    private static Tencent current;

    public final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        current = new Tencent(appId);
        return current;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return isQQInstalled(activity);
    }

    /** Whether a sign-in answered an access token. */
    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        ask(activity, "login", new Bundle(), scope, 11101);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        ask(activity, "reauth", new Bundle(), scope, 11101);
    }

    /** cflag 1 opens QZone (request 10104), otherwise QQ (request 10103). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ask(activity, "share", params, null, params.getInt("cflag") == 1 ? 10104 : 10103);
    }

    private void ask(Activity activity, String action, Bundle params, String scope, int requestCode) {
        Intent intent = new Intent(QQ_PACKAGE + ".action." + action).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hands the QQ app's answer to listener: its JSON on RESULT_OK, a cancel, or an error. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return;
        }
        try {
            String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
            if (resultCode != Activity.RESULT_OK || response == null) {
                listener.onError(new UiError(resultCode, "QQ gave no answer", null));
                return;
            }
            JSONObject json = new JSONObject(response);
            if (current != null && json.has("access_token")) {
                current.accessToken = json.getString("access_token");
            }
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad answer from QQ", String.valueOf(e)));
        }
    }
}
