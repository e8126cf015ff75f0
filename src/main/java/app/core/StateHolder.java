package app.core;

/**
 * Process-wide mutable state; the defaults are an empty channel and not initialized.
 */
public class StateHolder {

    public static String channel = "";
    public static boolean initialized = false;
}
