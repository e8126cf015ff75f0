/*
 * A java.net Authenticator that answers each password request with the PasswordAuthentication
 * stored for the calling thread in currentAuth, or null when that thread has set none; lock and
 * credentials are shared public state.
 */
package app.net.auth;

import android.util.Pair;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;

/**
 * Credentials Authenticator.
 *
 */
public class CredentialsAuthenticator extends Authenticator {
    public final Object lock = new Object();
    public Map<String, Pair<String, String>> credentials = new HashMap<>();
    public ThreadLocal<PasswordAuthentication> currentAuth = new ThreadLocal<>();

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return currentAuth.get();
    }
}
