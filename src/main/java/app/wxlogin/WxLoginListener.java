package app.wxlogin;

/**
 * Hears how a WeChat sign-in ended.
 */
public interface WxLoginListener {
    void onSuccess(WxUserInfo wxUserInfo);

    /** errorCode is WeChat's BaseResp.errCode. */
    void onError(int errorCode);
}
