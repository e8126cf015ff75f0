/*
 * Names the calls of the login channel; method holds the exact string a handler compares with an
 * incoming call's method name, so the caller must send it unchanged, case included.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_LOGIN channel.
 */
public enum ChannelLoginMethod {
    SEND_PHONE_LOGIN_SMS_CODE("sendPhoneLoginSmsCode"),
    PHONE_LOGIN("phoneLogin"),
    PASSWORD_LOGIN("passwordLogin"),
    LOGIN_SUCCESS("loginSuccess"),
    WECHAT_AUTH_LOGIN("wechatAuthLogin"),
    WECHAT_AUTH_INFO("wechatAuthInfo"),
    KUGOU_AUTH_LOGIN("kugouAuthLogin"),
    LOGOUT("logout");

    public final String method;

    ChannelLoginMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
