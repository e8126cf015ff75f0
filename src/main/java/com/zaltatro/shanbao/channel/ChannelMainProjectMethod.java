/*
 * Names the two calls of the main project bridge; a handler matches an incoming call by comparing
 * its method name with method.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the BRIDGE_MAIN_PROJECT_PLUGIN channel.
 */
public enum ChannelMainProjectMethod {
    ANDROID_REQUEST("androidRequest"),
    CANCEL_ANDROID_REQUEST("cancelAndroidRequest");

    public final String method;

    ChannelMainProjectMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
