package app.common.net.client.log;

/**
 * Where the network client writes its warnings.
 */
public interface Logger {
    void warn(String message);
}
