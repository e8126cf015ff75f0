package com.zaltatro.shanbao.uitls;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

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
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String plain = new JSONObject().put("token", token).put("host", Uri.parse(url).getHost()).toString();
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
