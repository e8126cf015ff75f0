/*
 * Keeps per-segment timing for one LyricRow: starts[i] is segment i's absolute start,
 * offsets[i][j] and durations[i][j] give word j's offset and length, and LyricLineLayout fills
 * both width tables.
 */
package app.lyric.layout;

public class LyricTiming {

    /**
     * 行首时间戳
     */
    public long[] starts = new long[1];

    /**
     * 各字时间戳
     */
    public long[][] offsets = new long[1][];

    /**
     * 各字时间戳时长
     */
    public long[][] durations = new long[1][];

    /**
     * 一行文字内所有分段文字宽度
     */
    public float[] widths;

    /**
     * 每个分段内，每个字的宽度
     */
    public float[][] wordWidths;

    public LyricTiming(long startTime, long[] originWordsOffsets, long[] originWordsDuration) {
        starts[0] = startTime;
        // Copying gives each row arrays of its own, so rewriting them leaves the caller's arrays
        // unchanged.
        offsets[0] = new long[originWordsOffsets.length];
        durations[0] = new long[originWordsDuration.length];
        System.arraycopy(originWordsOffsets, 0, offsets[0], 0, originWordsOffsets.length);
        System.arraycopy(originWordsDuration, 0, durations[0], 0, originWordsDuration.length);
    }
}
