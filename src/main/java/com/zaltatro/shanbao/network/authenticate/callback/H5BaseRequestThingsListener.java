/*
 * Supplies the H5 page's host callbacks with fixed data and starts QQ or WeChat sign-in.
 * getVersion, getH5PhoneInfo and getUserInfo each build a new entity holding constant values.
 * logout, closeH5Activity and requestCameraPermission do nothing. QQAuthorize and WXAuthorize
 * start the SDK login and pass the resulting openId and token to the caller's H5CallbackListener,
 * with type "1" for QQ and "2" for WeChat. SDK errors are shown as toasts and never reach the
 * listener, and resultCallBack is left for subclasses to implement.
 */
package com.zaltatro.shanbao.network.authenticate.callback;

import android.app.Activity;

import app.util.ToastUtil;
import app.wxlogin.WxAuthManager;
import app.wxlogin.WxLoginActivity;
import app.wxlogin.WxLoginListener;
import app.wxlogin.WxUserInfo;

import com.zaltatro.shanbao.App;
import com.zaltatro.shanbao.network.authenticate.entity.H5KgPhoneEntity;
import com.zaltatro.shanbao.network.authenticate.entity.H5KgUserInfoEntity;
import com.zaltatro.shanbao.network.authenticate.entity.H5KgVersionEntity;
import com.zaltatro.shanbao.network.authenticate.qq.KGQQApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class H5BaseRequestThingsListener implements H5RequestThingListener {

    /**
     * Set only by the constructor; QQAuthorize starts the QQ login from this activity.
     */
    public Activity mActivity;

    public H5BaseRequestThingsListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * 返回版本相关信息
     */
    @Override
    public H5KgVersionEntity getVersion() {
        H5KgVersionEntity versionEntity = new H5KgVersionEntity();
        // Nothing is read from the installed package; every call returns the same two strings.
        versionEntity.setVersion("1190");
        versionEntity.setStatus("1");
        return versionEntity;
    }

    /**
     * 返回PhoneInfo信息（自定义dfid）
     */
    @Override
    public H5KgPhoneEntity getH5PhoneInfo() {
        H5KgPhoneEntity phoneEntity = new H5KgPhoneEntity();
        // Only dfid is set; mid and mid_v2 stay null.
        phoneEntity.setDfid("-");
        return phoneEntity;
    }

    /**
     * 返回用户信息
     */
    @Override
    public H5KgUserInfoEntity getUserInfo() {
        H5KgUserInfoEntity kgUserInfoEntity = new H5KgUserInfoEntity();
        // Only status is set; the ID, token, photo and nickname fields stay null.
        kgUserInfoEntity.setStatus("1");
        return kgUserInfoEntity;
    }

    /**
     * 退出账号登录状态
     */
    @Override
    public void logout() {

    }

    /**
     * 关闭h5页面
     */
    @Override
    public void closeH5Activity() {
    }

    /**
     * 获取android权限 （例如webview传出需要音频录制、摄像头拍摄等权限）
     */
    @Override
    public void requestCameraPermission(H5CallbackListener callbackListener) {

    }

    /**
     * 支持调起QQ授权登录
     */
    @Override
    public void QQAuthorize(H5CallbackListener callbackListener) {
        // Registering first makes regToKGQQ reset APP_ID to the KG id and rebuild the Tencent
        // instance before QQLogin runs its checks on it.
        KGQQApi.getInstance().regToKGQQ(App.application);
        KGQQApi.getInstance().QQLogin(mActivity, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // A response that is not a JSONObject is dropped without a callback, and a
                        // missing key yields "" rather than null.
                        if (response instanceof JSONObject) {
                            JSONObject jsonObj = (JSONObject) response;
                            String token = jsonObj.optString("access_token", "");
                            String expires_time = jsonObj.optString("expires_time", "");
                            String expires_in = jsonObj.optString("expires_in", "");
                            String openid = jsonObj.optString("openid", "");

                            if (callbackListener != null) {
                                // vType 1 with type "1" marks a QQ result, following the platform
                                // codes documented on H5CallbackListener.
                                callbackListener.otherOpenplateInfoCallBack(1, openid, token, "YOUR_QQ_APP_ID", "1");
                            }
                        }
                    }

                    @Override
                    public void onWarning(int i) {
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Errors only show a toast and never reach callbackListener; onWarning and
                        // onCancel are ignored entirely.
                        ToastUtil.show(App.application, String.format("发生未知错误:%s", uiError.errorCode));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 支持调起微信授权登录
     */
    @Override
    public void WXAuthorize(H5CallbackListener callbackListener) {
        // The listener is stored on the shared WxAuthManager instance, so a later WXAuthorize call
        // replaces it and only the latest caller receives the result.
        WxAuthManager.Holder.INSTANCE.listener = new WxLoginListener() {
            @Override
            public void onSuccess(WxUserInfo wxUserInfo) {
                if (callbackListener != null) {
                    callbackListener.otherOpenplateInfoCallBack(1, wxUserInfo.openId, wxUserInfo.accessToken, "YOUR_WX_APP_ID", "2");
                }
            }

            @Override
            public void onError(int code) {
                ToastUtil.show(App.application, String.format("发生未知错误:%s", code));
            }
        };
        // appId and appSecret have to be set before createApi(...).registerApp, which reads appId.
        WxAuthManager.appId = "YOUR_WX_APP_ID";
        WxAuthManager.appSecret = "YOUR_WX_APP_SECRET";
        WxAuthManager.Holder.INSTANCE.createApi(App.application).registerApp(WxAuthManager.appId);
        WxLoginActivity.actionType = -1;
        WxAuthManager.Holder.INSTANCE.startLogin(App.application);
    }

    /**
     * 处理错误信息回调，主要是自定义设置，不一定需要实现
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        // errorCode is ignored; only errorMsg is shown.
        ToastUtil.show(App.application, errorMsg);
    }
}
