/*
 * Receives the WeChat login callbacks. It lets the parent class handle each one first, then
 * forwards the error code or user info to the listener stored on the WxAuthManager singleton
 * holder, if one is set.
 */
package com.zaltatro.virtualsinger.wxapi;

import app.wxlogin.WxAuthManager;
import app.wxlogin.WxLoginActivity;
import app.wxlogin.WxLoginListener;
import app.wxlogin.WxUserInfo;

public class WXEntryActivity extends WxLoginActivity {
    //用于微信登录回调
    @Override
    public void onLoginError(int errorCode) {
        super.onLoginError(errorCode);

        WxLoginListener listener = WxAuthManager.Holder.INSTANCE.listener;
        if (listener != null) {
            listener.onError(errorCode);
        }

    }
    @Override
    public void onLoginComplete(WxUserInfo wxUserInfo) {
        super.onLoginComplete(wxUserInfo);
        WxLoginListener listener = WxAuthManager.Holder.INSTANCE.listener;
        if (listener != null) {
            listener.onSuccess(wxUserInfo);
        }
    }
}
