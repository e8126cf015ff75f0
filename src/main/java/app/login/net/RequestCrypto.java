/*
 * Encrypts a login parameter string with RSA under the server's public key and returns the result
 * as one Base64 string with no line breaks. Text longer than one RSA block is split into blocks.
 */
package app.login.net;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the login parameters for the login server.
 */
public final class RequestCrypto {

    private RequestCrypto() {
    }

    /**
     * RSA (PKCS#1 v1.5) with the Base64 X.509 public key, block by block; the cipher text in Base64.
     */
    public static String encrypt(String plain, String key) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            // The output size is the key's modulus length in bytes, and PKCS#1 v1.5 padding takes
            // 11 of them, so a 2048-bit key gives 256 - 11 = 245 plain bytes per block.
            int block = cipher.getOutputSize(0) - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each block is encrypted on its own and the cipher texts are joined. 500 bytes make
            // blocks of 245, 245 and 10, which give 768 bytes. Empty input gives an empty string.
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
