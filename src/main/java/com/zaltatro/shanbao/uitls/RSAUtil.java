package com.zaltatro.shanbao.uitls;

import android.net.Uri;

import org.json.JSONObject;

import app.login.net.RequestCrypto;

/**
 * RSA encryption of the user's token for a web page.
 */
public final class RSAUtil {

    /** The pages' public key (X.509, Base64). */
    public static final String PUBLIC_KEY = "YOUR_RSA_PUBLIC_KEY";

    private RSAUtil() {
    }

    /**
     * The token and the page's host, as JSON encrypted with the public key (Base64); "" when the
     * key is unusable.
     */
    public static String encryptToken(String url, String token) {
        try {
            String plain = new JSONObject().put("token", token).put("host", Uri.parse(url).getHost()).toString();
            return RequestCrypto.encrypt(plain, PUBLIC_KEY);
        } catch (Exception e) {
            return "";
        }
    }
}
