/*
 * Connects JavaScript in the authentication web page to the app. The page calls the methods marked
 * @JavascriptInterface, and each one does one of three things: it forwards to the listener
 * obtained from H5KgInit, it posts a message to uiHandler, or it builds a reply directly. The two
 * superCall overloads dispatch on a numeric option. One returns JSON strings (user info, version,
 * device id); the other triggers actions (close, logout, camera permission, title, verification
 * result, third-party authorization). Results that finish later come back through
 * mH5CallbackListener, which injects a JavaScript call into webView. WebView runs bridge methods
 * off the UI thread, so screen changes are sent as uiHandler messages.
 */
package com.zaltatro.shanbao.network.authenticate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.util.ToastUtil;
import app.common.tools.debug.DebugConfig;

import com.zaltatro.shanbao.App;
import com.zaltatro.shanbao.model.BaseUserInfo;
import com.zaltatro.shanbao.network.authenticate.callback.H5CallbackListener;
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity;
import com.zaltatro.shanbao.uitls.AESUtil;
import com.zaltatro.shanbao.uitls.AppPrefsBase;
import com.zaltatro.shanbao.uitls.JsonUtils;
import com.zaltatro.shanbao.uitls.RSAUtil;
import com.zaltatro.shanbao.uitls.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthJsInterface {

    /**
     * Values for Message.what posted to uiHandler by the bridge methods below.
     */
    public static final int MSG_CLOSE = 0x10005;   //关闭界面webview
    public static final int MSG_REFRESH = 0x10009; //刷新
    public static final int MSG_INTERCEPT = 0x10014;
    public static final int MSG_CLOSE_REFRESH_ICON = 0x10015;
    public static final int MSG_HIDE_CLOSE_ICON = 0x10016;
    public static final int MSG_TITLE = 0x10017;

    public String webSession = "";

    public Activity mActivity;
    /**
     * Page descriptor; its URL is used to encrypt the token in option 101, and setTitle fills its
     * title when it is empty.
     */
    public H5Entity topic;

    /**
     * When this is null, resultCallBack and setTitle skip posting, while closeWindow,
     * interceptQuitPage, closeRefreshIcon and refresh throw inside their try and swallow the
     * exception.
     */
    public Handler uiHandler;
    /**
     * Target of the JavaScript injected by mH5CallbackListener.
     */
    public AuthWebView webView;

    public AuthJsInterface(Activity activity, H5Entity activityTopic, Handler uiHandler, AuthWebView webView) {
        mActivity = activity;
        topic = activityTopic;
        this.uiHandler = uiHandler;

        this.webView = webView;
    }


    public void setWebSession(String json) {
        webSession = json;
    }

    /**
     * Answers synchronous queries from the page with a JSON string. Each handled case notifies the
     * listener first and then builds its reply. Unknown options, and any case whose JSON building
     * fails, fall through to the empty string.
     */
    @JavascriptInterface
    public String superCall(int option) {
        if (DebugConfig.enabled)
            DebugConfig.log("BLUE", "网页回调  代号：" + option);

        switch (option) {
            // Reads the saved user from JSON stored under "UserInfo". If no user is saved, status
            // 0 is returned with empty or zero fields.
            case 101:  //获取用户基础信息
                H5KgInit.getH5RequestThingListener().getUserInfo();
                JSONObject json = new JSONObject();
                try {
                    BaseUserInfo baseUserInfo = JsonUtils.fromJson(AppPrefsBase.getSharedString(App.application, "UserInfo"), BaseUserInfo.class);
                    if (baseUserInfo == null) {
                        json.put("status", 0);
                        json.put("nickName", "");
                        json.put("kugouID", 0);
                        json.put("photo", "");
                        json.put("userName", "");
                        json.put("mail", "");
                        json.put("isVIP", 0);
                        json.put("token", "");
                        json.put("phone", "");
                        json.put("wechat", "");
                    } else {
                        // nickName and userName both carry the nickname; photo, mail and phone are
                        // always empty, and isVIP is always 0.
                        json.put("status", 1);
                        json.put("nickName", baseUserInfo.getNickname());
                        json.put("kugouID", baseUserInfo.getUserid());
                        json.put("photo", "");
                        json.put("userName", baseUserInfo.getNickname());
                        json.put("mail", "");
                        json.put("isVIP", 0);
                        // The token is RSA-encrypted against the page URL. A stored token is used
                        // directly; otherwise the token is read from the AES-decrypted secu_params
                        // JSON. For example, secu_params that decrypts to {"token":"t1"} sends
                        // encryptToken(url, "t1"). If decryption or parsing fails, the token key
                        // is left out.
                        if (!TextUtils.isEmpty(baseUserInfo.getToken())) {
                            json.put("token", RSAUtil.encryptToken(topic.getUrl(), baseUserInfo.getToken()));
                        } else {
                            try {
                                JSONObject secuParams = new JSONObject(AESUtil.decrypt(baseUserInfo.getSecu_params(), "YOUR_AES_KEY"));
                                json.put("token", RSAUtil.encryptToken(topic.getUrl(), secuParams.optString("token")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        json.put("phone", "");

                    }
                    // appid is added to both the logged-in and the logged-out reply.
                    json.put("appid", 3264);
                    return json.toString();
                } catch (JSONException e) {
                    if (DebugConfig.enabled) {
                        e.printStackTrace();
                    }
                }
                break;
            case 122:  //用户版本 信息
                H5KgInit.getH5RequestThingListener().getVersion();
                JSONObject jsVersion = new JSONObject();
                try {
                    // Fixed reply: status is the string "0" and version is "116", also sent as a
                    // string.
                    jsVersion.put("status", "0");
                    jsVersion.put("version", String.valueOf(116));
                    return jsVersion.toString();
                } catch (JSONException e) {
                    if (DebugConfig.enabled) {
                        e.printStackTrace();
                    }
                }
                break;
            case 124:   //用户手机信息
                H5KgInit.getH5RequestThingListener().getH5PhoneInfo();
                JSONObject jsInfo = new JSONObject();
                try {
                    // mid comes from SystemUtil; mid_v2 is empty and dfid is a literal dash.
                    jsInfo.put("mid", SystemUtil.getMid(App.application));
                    jsInfo.put("mid_v2", "");
                    jsInfo.put("dfid", "-");
                    return jsInfo.toString();
                } catch (JSONException e) {
                    if (DebugConfig.enabled) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return "";
    }


    /**
     * Handles action calls from the page that carry a JSON argument. It always returns the empty
     * string, and unknown options do nothing.
     */
    @JavascriptInterface
    public String superCall(int option, String jsonString) {

        if (DebugConfig.enabled)
            DebugConfig.log("BLUE", "网页回调2  代号：" + option + "  jsonStr:" + jsonString);

        switch (option) {
            // Finishes the hosting activity first, then tells the listener the H5 screen has
            // closed.
            case 158:
                if (mActivity != null)
                    mActivity.finish();
                H5KgInit.getH5RequestThingListener().closeH5Activity();
                break;
            case 827: //退出登录
                logout(jsonString);
                break;
            case 821://请求获取摄像头权限
                // The result arrives later through mH5CallbackListener.cameraPermissionCallBack,
                // which calls back into the page.
                H5KgInit.getH5RequestThingListener().requestCameraPermission(mH5CallbackListener);
                break;
            case 166: //设置标题

                setTitle(jsonString);

                break;
            case 794:  //返回回调  若close_webview=1 ，关闭c界面webview
                resultCallBack(jsonString);
                break;
            case 795:   //第三方授权调起
                otherOpenplatInfo(jsonString);
                break;
        }
        return "";
    }


    /***
     * 返回回调
     */
    private void resultCallBack(String jsonStr) {
        //实名认证信息
        try {
            // Missing keys default to 0 or the empty string, so a reply without a status is passed
            // on with status 0.
            JSONObject jsonObject = new JSONObject(jsonStr);
            int status = jsonObject.optInt("status", 0);   //状态 1通过
            int vType = jsonObject.optInt("vType", 0);   //验证类型
            int error_code = jsonObject.optInt("error_code", 0);   //status不为1，失败原因编码code
            String errorMsg = jsonObject.optString("error_msg", "");   //status不为1，失败原因
            String verifyData = jsonObject.optString("verify_data", "");   //验证数据
            int close_webview = jsonObject.optInt("close_webview", 0);   //是否需要关闭实名认证webview页

            // close_webview is not copied into the entity; it only decides whether MSG_CLOSE is
            // posted, and only when uiHandler exists.
            H5ResultCallBackEntity entity = new H5ResultCallBackEntity();
            entity.setStatus(status);
            entity.setvType(vType);
            entity.setError_code(error_code);
            entity.setError_msg(errorMsg);
            entity.setVerify_data(verifyData);

            // The listener receives the result before the page is asked to close.
            H5KgInit.getH5RequestThingListener().resultCallBack(entity);

            if (close_webview == 1 && uiHandler != null) {
                Message message = uiHandler.obtainMessage();
                message.what = MSG_CLOSE;
                uiHandler.sendMessage(message);
            }

        } catch (JSONException e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }

            // Malformed JSON reaches the listener as error code 1 instead of as a result.
            H5KgInit.getH5RequestThingListener().onError(1, "数据有误");
        }

    }

    /**
     * 第三方授权
     */
    private void otherOpenplatInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Partner "1" starts QQAuthorize and "2" starts WXAuthorize, and both answer through
            // mH5CallbackListener. Anything else, including a missing partner (default "0"), shows
            // a toast.
            String partner = jsonObject.optString("partner", "0");   //类型- '1': qq '2':微信
            if ("1".equals(partner)) {
                H5KgInit.getH5RequestThingListener().QQAuthorize(mH5CallbackListener);
            } else if ("2".equals(partner)) {
                H5KgInit.getH5RequestThingListener().WXAuthorize(mH5CallbackListener);
            } else {
                ToastUtil.show(App.application, "未知数据,请联系客服");
            }
        } catch (JSONException e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }
        }

    }

    @JavascriptInterface
    public void setTitle(String jsonStr) {
        // Also reached through superCall option 166. An empty or missing title is ignored.
        // Otherwise the title is posted as MSG_TITLE every time, while topic's title is set only
        // if it is still empty. The broad catch also absorbs a null topic.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String title = jsonObject.optString("title", "");
            if (TextUtils.isEmpty(title)) {
                return;
            }

            if (uiHandler != null) {
                Message message = uiHandler.obtainMessage();
                message.obj = title;
                message.what = MSG_TITLE;
                uiHandler.sendMessage(message);
            }

            if (TextUtils.isEmpty(topic.getTitle())) {
                topic.setTitle(title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 退出登录
     */
    private void logout(String dataJson) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            // Only status 1 calls the listener's logout; any other value, or a missing status, is
            // ignored.
            int status = jsonObject.optInt("status", 0); //1标识c聊退出登录
            if (status == 1)
                H5KgInit.getH5RequestThingListener().logout();
        } catch (JSONException e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 退出界面
     */
    @JavascriptInterface
    public void closeWindow() {
        try {
            Message message = uiHandler.obtainMessage();
            message.what = MSG_CLOSE;
            uiHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void interceptQuitPage(int option) {
        try {
            // arg1 carries the page's option unchanged to whatever handles MSG_INTERCEPT.
            Message message = uiHandler.obtainMessage();
            message.arg1 = option;
            message.what = MSG_INTERCEPT;
            uiHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面右上角刷新按钮
     */
    @JavascriptInterface
    public void closeRefreshIcon(int option) {
        try {
            // arg1 carries the page's option unchanged along with MSG_CLOSE_REFRESH_ICON.
            Message message = uiHandler.obtainMessage();
            message.arg1 = option;
            message.what = MSG_CLOSE_REFRESH_ICON;
            uiHandler.sendMessage(message);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取签名
     */
    @JavascriptInterface
    public String getSign() {


        return "";
    }


    /**
     * 获取版本名称
     */
    @JavascriptInterface
    public String getClientVar() {
        // Starts empty so that a failed version lookup still returns "" to the page.
        String versionName = "";
        try {
            versionName = SystemUtil.getVersionName(mActivity);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }

        }
        return versionName;
    }


    @JavascriptInterface
    public void refresh() {
        try {
            // Posts only the code; the refresh itself is done by whatever handles MSG_REFRESH on
            // uiHandler.
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
            }
        }
    }


    /******
     *----------------------------------------------------------------------------------
     *                               H5CallbackListener
     *----------------------------------------------------------------------------------
     *****/
    public H5CallbackListener mH5CallbackListener = new H5CallbackListener() {
        @Override
        public void otherOpenplateInfoCallBack(int status, String openid, String access_token, String third_appid, String partner) {
            // Builds {"status":s,"data":{openid, access_token, third_appid, partner}} and passes
            // it as a literal argument to the page's getOpenplatInfoStatus function. A put failure
            // is only logged, so the page may receive an incomplete object, and a null field is
            // left out of data.
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                jsonObject.put("status", status);
                data.put("openid", openid);
                data.put("access_token", access_token);
                data.put("third_appid", third_appid);
                data.put("partner", partner);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            webView.loadUrl("javascript:KgWebMobileCall.getOpenplatInfoStatus(" + jsonObject.toString() + ")");
        }

        @Override
        public void cameraPermissionCallBack(int status) {
            // Passes {"status":s} to the page's haveSysAccess function; for example, status 1
            // produces javascript:KgWebMobileCall.haveSysAccess({"status":1}).
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            webView.loadUrl("javascript:KgWebMobileCall.haveSysAccess(" + jsonObject.toString() + ")");
        }
    };
}
