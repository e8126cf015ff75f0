/*
 * One request's method, URL, headers, body and timeout; defaults are GET and 180000 ms.
 */
package app.net.cronet;

import org.apache.http.Header;

/**
 * Parameters of a single request.
 *
 */
public class RequestSpec {

    public Header[] headers;
    public String method = "GET";
    public EntityRequestBody body;
    public String url;
    public int timeout = 180000;
}
