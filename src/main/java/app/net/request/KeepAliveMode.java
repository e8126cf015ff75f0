package app.net.request;

/**
 * Keep Alive Mode.
 *
 */
public enum KeepAliveMode {
    /**
     * Each constant pairs keep-alive with whether a retry is allowed.
     */
    KEEPALIVE_WITH_RETRY,
    KEEPALIVE_WITHOUT_RETRY
}
