package app.login;

/**
 * The partner login's app settings, set by MainActivity and checked before a login starts.
 */
public final class LoginSettings {
    /** The RSA public key (Base64, X.509) that encrypts the token sent to the login server. */
    public static String publicKey = "";
    /** The app id given by the partner's open platform. */
    public static String appId = "";
    /** The app key that signs the login requests. */
    public static String appKey = "";
    /**
     * scheme://host[:port] that the login requests are sent to instead of the host their url
     * names; null sends them as written. The start and the tests point it at the loopback stand-in.
     */
    public static String server = null;

    private LoginSettings() {
    }
}
