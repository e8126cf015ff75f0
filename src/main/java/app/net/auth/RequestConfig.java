package app.net.auth;

/**
 * Marker interface for request configuration.
 *
 */
public interface RequestConfig {}
