package com.zaltatro.shanbao.network.authenticate;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;

/**
 * Web view settings the identity (face) verification page needs: scripts, storage, and media
 * that plays without a tap.
 */
public final class WBH5FaceVerifySDK {

    private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();

    public static WBH5FaceVerifySDK getInstance() {
        return INSTANCE;
    }

    public void setWebViewSettings(AuthWebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
        settings.setDatabasePath(context.getDir("verify", Context.MODE_PRIVATE).getPath());
    }
}
