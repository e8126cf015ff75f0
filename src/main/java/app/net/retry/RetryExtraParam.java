/*
 * Carries per-request data for a retry mode: the start, send and receive times, the requested and
 * visited URLs, and headers; toString shows only the two URLs.
 */
package app.net.retry;

import java.util.Map;

public class RetryExtraParam {

    /**
     * Request start time
     */
    public long startTime;

    /**
     * Visit Url
     */
    public String visitUrl;

    /**
     * Url
     */
    public String url;

    public long sendTime;

    public long receiveTime;

    public Map<String, String> headers;

    @Override
    public String toString() {
        return "RetryExtraParam{" +
                "mUrl='" + url + '\'' +
                ", mVisitUrl='" + visitUrl + '\'' +
                '}';
    }
}
