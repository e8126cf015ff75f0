package app.net.core;

/**
 * What a request tells the client about how its response is handled.
 */
public interface ResponseListener {

    /** Whether the request may be sent again after a failure. */
    boolean isRetryable();

    boolean isChunked();

    /** Whether the response may be kept and reused. */
    boolean isCacheable();
}
