package app.util;

/**
 * Static helpers shared across the app.
 */
public final class AppUtils {

    private AppUtils() {
    }
}
