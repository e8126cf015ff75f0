/*
 * Process-wide mutable static settings; only the app id starts non-empty.
 */
package app.core;

public class AppConfig2 {
    
    public static String appId = "10033";
    public static String channel = "";
    public static String buildId = "";
    public static int versionCode = 0;
    public static String key = "";

}
