/*
 * Keeps one shared Tencent QQ SDK instance and one IUiListener for login, re-authorisation and
 * sharing. The public entry points check their preconditions, store the listener, and start
 * BaseQQShareActivity with an extras bundle. That activity then calls toQQLogin, toReAuth or
 * shareToQQ, and each of these reads the stored baseUiListener. The listener must therefore be
 * stored before the activity starts, and a new request overwrites it for any request still
 * pending. getTencent builds the SDK instance on first use if registration has not happened.
 */
package com.zaltatro.shanbao.network.authenticate.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.ToastUtil;

import com.zaltatro.shanbao.App;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class KGQQApi {

    public static final String TAG = "KGQQApi";
    //QQ appID
    public static final String KG_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * regToMoeQQ registers with this id; regToKGQQ and the initial APP_ID use KG_APP_ID.
     */
    public static final String MOE_APP_ID = "YOUR_QQ_APP_ID";
    //日志log
    public static final String LOG_TAG = "QQ_LOGIN_LOG";

    //QQ授权范围
    public static final String SCOPE = "all";

    /**
     * actionType 类型
     */
    public static final String ACTION_TYPE = "KG_ACTION_TYPE";

    /**
     * 重新授权
     */
    public static final int REQUEST_LOGIN_REAUTH = 9011;

    /**
     * Null until regTencent succeeds; it stays at its previous value if createInstance throws.
     */
    public Tencent tencent;

    public KGQQApi() {
    }

    /**
     * Starts true; within this class it is read and written only through its getter and setter.
     */
    public boolean mNeedReAuth = true;

    /**
     * Read by regTencent, so the last regToKGQQ or regToMoeQQ call decides which id a later lazy
     * re-registration in getTencent uses.
     */
    public String APP_ID = KG_APP_ID;

    /**
     * The holder class is initialised on its first use, and JVM class initialisation makes that
     * single instance thread-safe to create.
     */
    public static KGQQApi getInstance() {
        return KGQQApiHolder.instance;
    }

    public void regToKGQQ(Context context) {
        APP_ID = KG_APP_ID;
        regTencent(context);
    }

    public void regToMoeQQ(Context context) {
        APP_ID = MOE_APP_ID;
        regTencent(context);
    }


    /**
     * context is only null-checked; the instance is always built from App.application's context.
     * An exception is printed and leaves tencent unchanged.
     */
    private void regTencent(Context context) {
        if (context == null) {
            return;
        }
        try {
            tencent = Tencent.createInstance(APP_ID, App.application.getBaseContext().getApplicationContext());
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public Tencent getTencent() {
        if (tencent == null) {
            // Lazy registration uses the current APP_ID; if it fails again, callers receive null.
            regTencent(App.application); //未注册时主动重新注册
        }
        return tencent;
    }

    /**
     * Stores the listener and then starts BaseQQShareActivity with REQUEST_LOGIN_REAUTH, which
     * makes that activity call toReAuth.
     */
    public void ReAuth(Context context, IUiListener uiListener) {

        if (context == null) {
            return;
        }
        baseUiListener = uiListener;

        Intent intent = new Intent(context.getApplicationContext(), BaseQQShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_TYPE, REQUEST_LOGIN_REAUTH);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void toReAuth(Activity activity) {
        if (getTencent() != null) {
            // If no SDK instance can be created, this does nothing and the listener is never
            // called.
            getTencent().reAuth(activity, SCOPE, baseUiListener);
        }
    }

    /**
     * The checks run in order: activity, SDK instance, QQ installed, SSO support. Each failure
     * shows a toast and returns without calling uiListener. The listener is stored only after
     * every check passes, so a failed attempt leaves the previous listener in place.
     */
    public void QQLogin(Activity activity, IUiListener uiListener) {
        if (activity == null) {
            ToastUtil.show(App.application, "数据异常，请重启app后再试");
            return;
        }

        if (getTencent() == null) {
            ToastUtil.show(activity.getApplicationContext(), "QQ初始化失败，请试下其他登录方式");
            return;
        }

        if (!getTencent().isQQInstalled(activity.getApplicationContext())) {
            ToastUtil.show(activity.getApplicationContext(), "当前手机未安装QQ");
            return;
        }

        if (!getTencent().isSupportSSOLogin(activity)) {
            ToastUtil.show(activity.getApplicationContext(), "当前QQ不支持第三方登录，请升级QQ");
            return;
        }

        baseUiListener = uiListener;

        Intent intent = new Intent(activity.getApplicationContext(), BaseQQShareActivity.class);
        Bundle bundle = new Bundle();
        // QQ登录请求码
        bundle.putInt(ACTION_TYPE, 11101);
        intent.putExtras(bundle);

        activity.startActivity(intent);

    }

    public void toQQLogin(Activity activity) {
        if (activity == null) {
            ToastUtil.show(App.application, "数据异常，请重启app后再试");
            return;
        }

        // Login runs only when there is no valid session. With a valid session or no SDK instance,
        // a toast is shown and the calling activity is finished, so no listener callback follows.
        if (getTencent() != null && !getTencent().isSessionValid()) {
            getTencent().login(activity,
                    SCOPE, baseUiListener, true);
        } else {
            ToastUtil.show(activity,  "QQ登录失败，请试下其他登录方式");
            activity.finish();
        }
    }

    public void toShareQQ_Web(Context context, String title, String summary, String url, String imgUrl) {
        toShareQQWeb(context, title, summary, url, imgUrl, 2);
    }

    public void toShareQZ_Web(Context context, String title, String summary, String url, String imgUrl) {
        toShareQQWeb(context, title, summary, url, imgUrl, 1);
    }

    /**
     * cFlag arrives as 2 from the QQ variant and 1 from the QZ variant, and is passed through
     * unchanged as "cflag".
     */
    private void toShareQQWeb(Context context, String title, String summary, String url, String imgUrl, int cFlag) {

        // Sharing needs a listener stored earlier by setBaseUiListener, QQLogin or ReAuth; without
        // one this throws before any intent is sent.
        if (baseUiListener == null) {
            throw new RuntimeException("baseUiListener is null");
        }

        // If no SDK instance exists, the install check is skipped and the intent is still sent;
        // BaseQQShareActivity then finishes immediately because its tencent is null.
        if (getTencent() != null && !getTencent().isQQInstalled(context.getApplicationContext())) {
            ToastUtil.show(context.getApplicationContext(), "当前手机未安装QQ");
            return;
        }

        Bundle bundle = new Bundle();
        // BaseQQShareActivity routes to shareToQQ only when "req_type" is present, and passes this
        // whole bundle to the SDK as it is.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", url);
        bundle.putString("imageUrl", imgUrl);
        bundle.putString("appName", "cosama");
        bundle.putInt("cflag", cFlag);
        Intent intent = new Intent(context, BaseQQShareActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void toShareQZ_Img(Context context, String localImgUrl) {
        toShareImg(context, localImgUrl, 1);
    }

    public void toShareQQ_Img(Context context, String localImgUrl) {
        toShareImg(context, localImgUrl, 2);
    }

    /**
     * Unlike toShareQQWeb, this does not check baseUiListener, so whatever listener is stored
     * (possibly null) reaches shareToQQ.
     */
    private void toShareImg(Context context, String localImgUrl, int cFlag) {
        if (getTencent() != null && !getTencent().isQQInstalled(context.getApplicationContext())) {
            ToastUtil.show(context.getApplicationContext(), "当前手机未安装QQ");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", localImgUrl);
        // The app name comes from the package label here, while the web share uses a fixed string.
        bundle.putString("appName", getAppName(context));
        bundle.putInt("cflag", cFlag);
        Intent intent = new Intent(context, BaseQQShareActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Looks up the application label resource. Any exception, such as a missing package or a label
     * resource id of 0, falls back to the default name. Being static and synchronized, calls lock
     * on the class.
     */
    public synchronized static String getAppName(Context context) {
        String appName = "歌叽歌叽";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
        }
        return appName;
    }

    public IUiListener getBaseUiListener() {
        return baseUiListener;
    }

    public void setBaseUiListener(IUiListener baseUiListener) {
        this.baseUiListener = baseUiListener;
    }

    /**
     * Public and shared by login, re-auth and share; the last writer wins for every pending
     * request.
     */
    public IUiListener baseUiListener;

    public boolean ismNeedReAuth() {
        return mNeedReAuth;
    }

    public void setmNeedReAuth(boolean mNeedReAuth) {
        this.mNeedReAuth = mNeedReAuth;
    }

    public static class KGQQApiHolder {
        public final static KGQQApi instance = new KGQQApi();
    }

}
