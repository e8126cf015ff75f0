package app.login;

/**
 * Receives the outcome of the partner-app login: the login server's user info (quick login), the
 * open platform's user info (web login), or an error text.
 */
public interface LoginCallback {
    void getUserInfo(String json);

    void getUserInfoFromWeb(String json);

    void errorMessage(String msg);
}
