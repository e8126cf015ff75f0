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
}
