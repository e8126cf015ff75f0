package app.net.client;

/**
 * The operator proxy's host, when one is configured.
 */
public class ProxyConstants {
    public static String value;
}
