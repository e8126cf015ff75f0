package app.core.sdk.config;

/**
 * The app's id and key with the BI SDK; the id goes with every upload.
 */
public final class SdkConfig {

    public static String appId;
    public static String appKey;

    private SdkConfig() {
    }
}
