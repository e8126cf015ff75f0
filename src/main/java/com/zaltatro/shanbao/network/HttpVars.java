/*
 * NetConfig whose hooks are all inert: the traffic start, traffic stop and retry-logging callbacks
 * do nothing, retry statistics report off, and the retry strategy, logger and per-URL proxy
 * lookups all return null.
 */
package com.zaltatro.shanbao.network;

import app.common.net.client.NetConfig;
import app.net.auth.RequestConfig;
import app.common.net.client.log.Logger;
import app.net.retry.RetryModeProvider;
import app.net.stat.NetworkStatRecorder;

public class HttpVars extends NetConfig {
    @Override
    public void startNetTraffic() {

    }

    @Override
    public void stopNetTraffic(long inflatedTime) {

    }

    @Override
    public boolean isRetryStaticsOn() {
        return false;
    }

    @Override
    public void logRetryNetwork(NetworkStatRecorder recorder) {

    }

    @Override
    public RetryModeProvider getRetryStrategy() {
        return null;
    }

    @Override
    public Logger getILog() {
        return null;
    }

    @Override
    public RequestConfig getHttpProxy(String url) {
        return null;
    }


}
