/*
 * An HTTP-type Proxy bound to the wildcard address and port 0, plus separate public host and port
 * fields.
 */
package app.net.auth;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Proxy Config.
 *
 */
public class ProxyConfig extends Proxy {
    public String host;
    public int port;

    protected ProxyConfig() {
        super(Type.HTTP, new InetSocketAddress(0));
    }
}
