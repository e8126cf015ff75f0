package com.zaltatro.framework.lyric;

/**
 * Lyric rows with per-word timing. Row i holds words[i]; its words start wordBeginTimes[i][j] ms
 * after rowBeginTimes[i] and last wordDelayTimes[i][j] ms; the row lasts rowDelayTimes[i] ms.
 */
public class LyricData {

    public String[][] words = new String[0][];

    public String[][] translateWords;

    public String[][] transliterationWords;

    public long[] rowBeginTimes = new long[0];

    public long[] rowDelayTimes = new long[0];

    public long[][] wordBeginTimes = new long[0][];

    public long[][] wordDelayTimes = new long[0][];
}
