/*
 * Names the native UI calls: a toast, a loading indicator shown and hidden, and a message; method
 * is the matched call name.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_NAT channel.
 */
public enum ChannelNatMethod {
    TOAST("toast"),
    SHOW_LOADING("showLoading"),
    HIDE_LOADING("hideLoading"),
    SHOW_MESSAGE("showMessage");

    public final String method;

    ChannelNatMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
