/*
 * Holds one shared CredentialsAuthenticator, created when the class loads.
 */
package app.net.auth;

/**
 * Auth Holder.
 *
 */
public class AuthHolder {
    public static final CredentialsAuthenticator authenticator = new CredentialsAuthenticator();
}
