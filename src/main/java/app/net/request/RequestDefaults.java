/*
 * Base for request descriptions supplying defaults: not retryable, not chunked, an empty content
 * type, and a new empty header array on each call.
 */
package app.net.request;

import app.net.core.ResponseListener;

import org.apache.http.Header;

/**
 * Request defaults.
 *
 */
abstract public class RequestDefaults implements HttpRequestInfo, ResponseListener {
    public RequestDefaults() {
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public String getContentType() {
        return "";
    }

    @Override
    public Header[] getHeaders() {
        return new Header[0];
    }
}
