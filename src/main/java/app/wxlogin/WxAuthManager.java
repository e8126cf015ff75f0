package app.wxlogin;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: the api for appId, the login request, and the listener that hears the answer
 * WeChat sends to WXEntryActivity.
 */
public class WxAuthManager {

    public static String appId = "YOUR_WX_APP_ID";
    public static String appSecret = "YOUR_WX_APP_SECRET";

    public static class Holder {
        public static final WxAuthManager INSTANCE = new WxAuthManager();
    }

    public static WxAuthManager getInstance() {
        return Holder.INSTANCE;
    }

    public WxLoginListener listener;
    public IWXAPI api;

    /** The api for appId, registered with WeChat. */
    public IWXAPI createApi(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }

    /** Asks WeChat for a sign-in; without WeChat installed the listener hears ERR_UNSUPPORT. */
    public void startLogin(Context context) {
        if (api == null) {
            createApi(context);
        }
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onError(BaseResp.ErrCode.ERR_UNSUPPORT);
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
