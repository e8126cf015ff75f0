package app.core;

/**
 * Mutable static settings shared across the process; the strings stay empty until assigned.
 */
public class AppConfig2 {
    
    public static int appId = 10033;
    public static String channel = "";
    public static String version = "";
    public static String key = "";

}
