/*
 * Signs login requests with the lowercase hex MD5 of the text's UTF-8 bytes.
 */
package app.login.net;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of the login requests.
 */
public class SignUtil {

    /** Hex MD5 of text (32 digits). */
    public static String computeSign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %032x pads leading zeros so the result is
            // always 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
