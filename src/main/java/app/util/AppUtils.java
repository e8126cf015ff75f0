package app.util;

/**
 * Static helpers shared across the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    // ---- lyric layout helpers ----

    /** Height of one text line drawn with the paint: font metrics bottom minus top. */
    public static float getFontHeight(android.graphics.Paint paint) {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /** Extra space the font asks for between lines. */
    public static float getFontLeading(android.graphics.Paint paint) {
        return paint.getFontMetrics().leading;
    }

    /** The words of line i joined with no separator (lyric words carry their own spaces). */
    public static String joinLyricWords(String[][] lines, int i) {
        StringBuilder sb = new StringBuilder();
        for (String word : lines[i]) {
            sb.append(word);
        }
        return sb.toString();
    }

    /** Start time of a laid-out lyric line: its first segment's start, in ms. */
    public static long getFirstLyricTime(app.lyric.layout.LyricLineLayout layout) {
        return layout.rows.get(0).timing.starts[0];
    }

    /** Length of a laid-out lyric line in ms (the layout keeps it as startTime). */
    public static long getLineTime(app.lyric.layout.LyricLineLayout layout) {
        return layout.startTime;
    }

    // ---- hidden API access (App start, before the service hooks) ----

    /**
     * Exempts the hidden framework members whose signatures start with prefix ("L" = all) from the
     * hidden-API check (API 28+), through meta-reflection so the call itself passes the check.
     */
    public static void exemptHiddenApis(String prefix) throws ReflectiveOperationException {
        if (android.os.Build.VERSION.SDK_INT < 28) {
            return;
        }
        java.lang.reflect.Method forName = Class.class.getDeclaredMethod("forName", String.class);
        java.lang.reflect.Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
        Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
        java.lang.reflect.Method getRuntime = (java.lang.reflect.Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
        java.lang.reflect.Method setExemptions = (java.lang.reflect.Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions", new Class[]{String[].class});
        setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{prefix}});
    }

    /**
     * Loads the hidden framework classes the service hooks patch, so their static fetcher tables
     * are filled before the hooks read them.
     */
    public static void exposeHiddenClasses() throws ClassNotFoundException {
        Class.forName("android.app.SystemServiceRegistry");
    }
}
