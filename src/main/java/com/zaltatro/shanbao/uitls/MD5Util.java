/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lower-case hex digits; instance methods
 * take a charset (UTF-8 by default), and getMd5 is the static UTF-8 form.
 */
package com.zaltatro.shanbao.uitls;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Util {

    public String getMD5ofStr(String text, String charset) {
        return hex(text.getBytes(Charset.forName(charset)));
    }

    public String getMD5ofStr(String text) {
        return getMD5ofStr(text, "UTF-8");
    }

    public static String getMd5(String text) {
        return hex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff reads the byte as 0..255 and %02x pads it to two digits, so -1
                // gives "ff" and 5 gives "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
