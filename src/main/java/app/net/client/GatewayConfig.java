package app.net.client;

import app.net.auth.RequestConfig;

/**
 * The gateway settings a retry mode reads.
 */
public interface GatewayConfig {

    /** The proxy for url, or null for none. */
    RequestConfig getHttpProxy(String url);

    /** Whether domain is served by the unified QUIC gateway. */
    boolean isQuicUnifiedGateway(String domain);
}
