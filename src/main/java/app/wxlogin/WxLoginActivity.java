/*
 * Receives the intent WeChat sends back after a sign-in and lets the shared WxAuthManager api
 * dispatch it to onReq or onResp. onResp turns the answer into onLoginComplete or onLoginError,
 * then closes the activity. Both hooks are empty here, so subclasses supply what happens next.
 */
package app.wxlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat's answer to a sign-in and hands it to onLoginComplete or onLoginError, then
 * closes.
 */
public class WxLoginActivity extends Activity implements IWXAPIEventHandler {

    /** What the sign-in was started for; -1 for a web page's authorization. */
    public static int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the running activity is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WxAuthManager manager = WxAuthManager.getInstance();
        // The api may not exist yet, for example when startLogin never ran in this process, so it
        // is built here from the static appId.
        if (manager.api == null) {
            manager.createApi(this);
        }
        // An intent the api can't handle produces no callback, so the activity closes at once
        // instead of staying open with nothing to do.
        if (!manager.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth.Resp counts as a sign-in; any other response type or any
        // error code goes to onLoginError with its errCode.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxUserInfo info = new WxUserInfo();
            info.openId = resp.openId;
            // This field holds WeChat's authorization code, which the app's server exchanges for
            // the user's token.
            info.accessToken = ((SendAuth.Resp) resp).code;
            onLoginComplete(info);
        } else {
            onLoginError(resp.errCode);
        }
        finish();
    }

    public void onLoginError(int errorCode) {
    }

    public void onLoginComplete(WxUserInfo wxUserInfo) {
    }
}
