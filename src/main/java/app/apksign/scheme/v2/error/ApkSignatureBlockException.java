package app.apksign.scheme.v2.error;

/**
 * The APK has no readable APK Signing Block.
 */
public class ApkSignatureBlockException extends Exception {

    public ApkSignatureBlockException(String message) {
        super(message);
    }
}
