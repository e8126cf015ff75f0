/*
 * RequestConfig carrying a target HttpHost and its HeaderGroup, with keepAlive starting true;
 * CronetHttpClient reads host from it.
 */
package app.net.auth;

import org.apache.http.HttpHost;
import org.apache.http.message.HeaderGroup;

/**
 * Host config.
 *
 */
public class HostConfig implements RequestConfig {

    public HttpHost host;
    public HeaderGroup headers;
    public boolean keepAlive = true;

    public HostConfig(HttpHost host, HeaderGroup headers) {
        this.host = host;
        this.headers = headers;
    }
}
