package app.wxlogin;

/**
 * A WeChat sign-in: the user's openId and the authorization WeChat answered, which the app's
 * server exchanges for the user's token.
 */
public class WxUserInfo {
    public String openId;
    public String accessToken;
}
