/*
 * Names the single network channel call; its method string is what the network channel's handler
 * compares each call against.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_NETWORK channel.
 */
public enum ChannelNetworkMethod {
    GET_NETWORK_STATUS("getNetworkStatus");

    public final String method;

    ChannelNetworkMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
