/*
 * NetClient subclass that adds no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.zaltatro.shanbao.network;

import android.content.Context;

import app.common.net.client.NetClient;
import app.common.net.client.NetConfig;
import app.net.request.KeepAliveMode;

import java.util.EnumSet;

public class HttpClient extends NetClient {
    public HttpClient(Context context, NetConfig netConfig) {
        super(context, netConfig);
    }

    public HttpClient(Context context, NetConfig netConfig, EnumSet<KeepAliveMode> enumSet) {
        super(context, netConfig, enumSet);
    }

    public HttpClient(boolean qualifyConfig, Context context, NetConfig netConfig) {
        super(qualifyConfig,context,netConfig);
    }

}
