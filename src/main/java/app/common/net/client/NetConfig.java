package app.common.net.client;

import app.common.net.client.log.Logger;
import app.net.auth.RequestConfig;
import app.net.client.GatewayConfig;
import app.net.retry.RetryModeProvider;
import app.net.stat.NetworkStatRecorder;

/**
 * The settings and hooks a NetClient runs with.
 */
public abstract class NetConfig implements GatewayConfig {

    public abstract void startNetTraffic();

    public abstract void stopNetTraffic(long inflatedTime);

    /** Whether retried requests are recorded and handed to logRetryNetwork. */
    public abstract boolean isRetryStaticsOn();

    public abstract void logRetryNetwork(NetworkStatRecorder recorder);

    public abstract RetryModeProvider getRetryStrategy();

    public abstract Logger getILog();

    @Override
    public abstract RequestConfig getHttpProxy(String url);

    @Override
    public boolean isQuicUnifiedGateway(String domain) {
        return false;
    }
}
