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

    // ---- play state, kept by LyricView.updatePlayTime ----

    public long currentTime;

    public int currentRow;

    public int currentWord;

    /** Sung fraction of the current word, 0..1. */
    public float wordProgress;

    /** Width of the current word not yet sung, in pixels. */
    public float wordOffset;

    /** How far the rows have moved up since the current row began, in pixels. */
    public float rowOffset;

    public float currentTextSize;

    public boolean newRow;

    /** The row that moves out at the top is still shown while the rows move up. */
    public boolean extraRowBefore;

    /** 1: the current row is swept by a colour gradient. */
    public int effectMode = 1;

    /**
     * Finds the row (the last one begun, else the first) and its word sung at time, and how much
     * of that word is sung.
     */
    public void setCurrentTime(long time) {
        int row = 0;
        while (row + 1 < rowBeginTimes.length && rowBeginTimes[row + 1] <= time) {
            row++;
        }
        newRow = row != currentRow;
        currentRow = row;
        currentTime = time;
        long[] begins = wordBeginTimes[row];
        long elapsed = time - rowBeginTimes[row];
        int word = 0;
        while (word + 1 < begins.length && begins[word + 1] <= elapsed) {
            word++;
        }
        currentWord = word;
        long length = begins.length == 0 ? 0 : wordDelayTimes[row][word];
        wordProgress = length <= 0 ? 1f : Math.max(0f, Math.min(1f, (elapsed - begins[word]) / (float) length));
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public int getCurrentWord() {
        return currentWord;
    }

    public float getWordOffset() {
        return wordOffset;
    }

    public float getRowOffset() {
        return rowOffset;
    }

    public float getCurrentTextSize() {
        return currentTextSize;
    }

    public boolean isNewRow() {
        return newRow;
    }

    public boolean hasExtraRowBefore() {
        return extraRowBefore;
    }

    public int getEffectMode() {
        return effectMode;
    }

    public String[][] getWords() {
        return words;
    }

    public long[] getRowBeginTimes() {
        return rowBeginTimes;
    }

    public long[][] getWordBeginTimes() {
        return wordBeginTimes;
    }
}
