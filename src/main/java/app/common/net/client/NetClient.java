/*
 * Bundles a client's context, NetConfig, keep-alive modes and qualifyConfig flag into final fields
 * set once. All three public constructors pass through the private one: those without modes get a
 * new set holding only KEEPALIVE_WITH_RETRY, and the one without the flag sets it false.
 */
package app.common.net.client;

import android.content.Context;

import app.net.request.KeepAliveMode;

import java.util.EnumSet;

/**
 * A network client: its context, settings and keep-alive modes.
 */
public class NetClient {

    public final Context context;
    public final NetConfig netConfig;
    public final EnumSet<KeepAliveMode> keepAliveModes;
    /** The first constructor argument of HttpClient(boolean, Context, NetConfig). */
    public final boolean qualifyConfig;

    public NetClient(Context context, NetConfig netConfig) {
        this(context, netConfig, EnumSet.of(KeepAliveMode.KEEPALIVE_WITH_RETRY));
    }

    public NetClient(Context context, NetConfig netConfig, EnumSet<KeepAliveMode> keepAliveModes) {
        this(false, context, netConfig, keepAliveModes);
    }

    public NetClient(boolean qualifyConfig, Context context, NetConfig netConfig) {
        this(qualifyConfig, context, netConfig, EnumSet.of(KeepAliveMode.KEEPALIVE_WITH_RETRY));
    }

    private NetClient(boolean qualifyConfig, Context context, NetConfig netConfig, EnumSet<KeepAliveMode> keepAliveModes) {
        this.qualifyConfig = qualifyConfig;
        this.context = context;
        this.netConfig = netConfig;
        // The caller's set is kept as given, not copied, so later changes to it show here.
        this.keepAliveModes = keepAliveModes;
    }
}
