package app.net.core;

/**
 * A request whose response is read by the client.
 */
public interface ResponseSource {
}
