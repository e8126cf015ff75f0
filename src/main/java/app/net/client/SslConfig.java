package app.net.client;

import java.util.Arrays;
import java.util.List;

import okhttp3.ConnectionSpec;

/**
 * The connection specs the clients accept: modern TLS, and plain HTTP.
 */
public class SslConfig {

    private static final SslConfig INSTANCE = new SslConfig();

    public final List<ConnectionSpec> config = Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);

    public static SslConfig getInstance() {
        return INSTANCE;
    }
}
