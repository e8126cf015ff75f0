/*
 * Tests the LRC parser and the loader that turns its entries into row and per-character timing. It
 * also tests the lookup of the row and character being sung at a given time.
 */
package com.zaltatro.shanbao.uitls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaltatro.framework.lyric.LyricData;

import java.util.ArrayList;

import org.junit.Test;

public class LrcParseTest {

    @Test
    public void parsesTagsSkipsUntaggedKeepsEmptyText() {
        // The "[ti:title]" tag, the untagged line and the blank line give no entry. A line with
        // two time tags gives one entry per tag, ordered by time, and a tag with nothing after it
        // keeps empty text.
        ArrayList<LrcEntry> entries = LrcEntry.Companion.parseLrc(
                "[ti:title]\nno tag here\n[00:03.00][00:01.50]ab\n\n[01:02.05]");
        assertEquals(3, entries.size());
        assertEquals(1500, entries.get(0).getTime());
        assertEquals("ab", entries.get(0).getText());
        assertEquals(3000, entries.get(1).getTime());
        // 01:02.05 is 62 seconds plus 5 hundredths: 62,050 ms.
        assertEquals(62050, entries.get(2).getTime());
        assertEquals("", entries.get(2).getText());
    }

    @Test
    public void spreadsRowTimeOverCharacters() {
        LyricData data = KLrcLoaderForStr.loadKrc(LrcEntry.Companion.parseLrc(
                "[00:01.00]abc\n[00:02.00]\n[00:04.00]d"));
        assertArrayEquals(new String[]{"a", "b", "c"}, data.words[0]);
        assertArrayEquals(new long[]{1000, 2000, 4000}, data.rowBeginTimes);
        // A row's length is the gap to the next row's start: 2000 − 1000 = 1000 and 4000 − 2000 =
        // 2000. The last row has no next row and gets `LAST_ROW_TIME`.
        assertArrayEquals(new long[]{1000, 2000, KLrcLoaderForStr.LAST_ROW_TIME}, data.rowDelayTimes);
        // The 1000 ms of "abc" is split over 3 characters. 1000 / 3 = 333 each, starting at 0, 333
        // and 666 within the row.
        assertArrayEquals(new long[]{0, 333, 666}, data.wordBeginTimes[0]);
        // The remainder, 1000 − 3 × 333 = 1, goes to the last character, giving 334.
        assertArrayEquals(new long[]{333, 333, 334}, data.wordDelayTimes[0]);
        // A row with empty text has no characters and no word times, but it still has a row time.
        // An empty entry list gives no rows at all.
        assertEquals(0, data.words[1].length);
        assertEquals(0, data.wordBeginTimes[1].length);
        assertEquals(0, KLrcLoaderForStr.loadKrc(new ArrayList<>()).words.length);
    }

    @Test
    public void rowAndWordSungPerTime() {
        LyricData data = KLrcLoaderForStr.loadKrc(LrcEntry.Companion.parseLrc("[00:01.00]ab\n[00:03.00]\n[00:05.00]cd"));
        // Rows start at 1000, 3000 and 5000 ms. A time before the first row still counts as row 0,
        // with no progress into its first character.
        data.setCurrentTime(500);
        assertEquals(0, data.getCurrentRow());
        assertEquals(0f, data.wordProgress, 0f);
        // Row 0 spans 1000–3000 ms, so each of "a" and "b" gets 1000 ms. 2500 is 500 ms into "b",
        // which starts at 2000, giving progress 0.5.
        data.setCurrentTime(2500);
        assertEquals(1, data.getCurrentWord());
        assertEquals(0.5f, data.wordProgress, 0.001f);
        data.setCurrentTime(3100);
        assertEquals(1, data.getCurrentRow());
        assertEquals(true, data.isNewRow());
        // 9000 ms is well past the last row's start at 5000, so the position is that row's last
        // character.
        data.setCurrentTime(9000);
        assertEquals(2, data.getCurrentRow());
        assertEquals(1, data.getCurrentWord());
    }
}
