package app.core;

/**
 * Process-wide mutable state; the defaults are an empty tag and disabled.
 */
public class StateHolder {

    public static String tag = "";
    public static boolean enabled = false;
}
