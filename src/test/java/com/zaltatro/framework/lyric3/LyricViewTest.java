/*
 * Tests lyric3's EventLyricView and its LyricLayout cells, the per-row layouts that hold wrapped
 * lines and per-character timing. A recording canvas keeps each drawn string, its opaque colour
 * and the right edge of the last clip. The sung part therefore shows up as a clip edge plus a
 * redraw in the front colour. Other tests cover row lookup by time, limiting the view to a time
 * range, touch dragging with a fling settle, and the empty-lyric message. Two more cover how
 * LyricLayout.layout breaks a row into lines while carrying its timing along.
 */
package com.zaltatro.framework.lyric3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.shanbao.uitls.KLrcLoaderForStr;
import com.zaltatro.shanbao.uitls.LrcEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lyric.layout.text.LyricLayout;

@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {

    /** Records the text drawn, its colour, and the right edge of the last clip. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        float clipRight = -1;

        @Override
        public boolean clipRect(float left, float top, float right, float bottom) {
            // Only the last clip's right edge is kept, which is the edge of the sung part drawn
            // last.
            clipRight = right;
            return true;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            // Forcing full alpha compares colours while ignoring any alpha the paint applies.
            colors.add(paint.getColor() | 0xff000000);
        }
    }

    static EventLyricView laidOut(LyricData data) {
        EventLyricView view = new EventLyricView(RuntimeEnvironment.getApplication(), null);
        // Distinct front and not-played colours let the drawn output tell sung text from unsung
        // text.
        view.setPlayFrontColor(0xffffffff);
        view.setNotPlayColor(0xff808080);
        view.setLyricData(data);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 800);
        return view;
    }

    @Test
    public void highlightsSungPartOfCurrentRow() {
        EventLyricView view = laidOut(KLrcLoaderForStr.loadKrc(
                LrcEntry.Companion.parseLrc("[00:01.00]abcd\n[00:03.00]efgh\n[00:05.00]ijkl")));
        // Row 1 runs 3000..5000, 500 ms per character: at 3750 "f" is half sung.
        view.updatePlayTime(3750);
        assertEquals(1, view.getCurrentIndex());
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);

        LyricLayout cell = view.cells.get(1);
        float[] w = cell.lines.get(0).timing.charWidths[0];
        // Row text is centred, so it starts at half the spare width, and the clip ends at that x
        // plus the width of "e" and half of "f".
        float x = (cell.contentWidth - cell.lines.get(0).timing.widths[0]) / 2f;
        assertEquals(x + w[0] + w[1] / 2f, canvas.clipRight, 0.01f);
        // The sung part of "efgh" is redrawn in the front colour; the other rows are not.
        int last = canvas.texts.lastIndexOf("efgh");
        assertEquals(0xffffffff, (int) canvas.colors.get(last));
        assertEquals(0xff808080, (int) canvas.colors.get(canvas.texts.indexOf("abcd")));
    }

    @Test
    public void rowForTime() {
        EventLyricView view = laidOut(KLrcLoaderForStr.loadKrc(
                LrcEntry.Companion.parseLrc("[00:01.00]ab\n[00:03.00]cd")));
        // Times before the first row map to row 0 and times past the last row stay on it, and the
        // switch happens exactly at a row's start, 3000.
        assertEquals(0, view.findIndexAtTime(0));
        assertEquals(0, view.findIndexAtTime(2999));
        assertEquals(1, view.findIndexAtTime(3000));
        assertEquals(1, view.findIndexAtTime(600000));
    }

    @Test
    public void timeRangeStartsAtTheRowItsStartFallsIn() {
        EventLyricView view = laidOut(KLrcLoaderForStr.loadKrc(
                LrcEntry.Companion.parseLrc("[00:01.00]abcd\n[00:03.00]efgh\n[00:05.00]ijkl")));
        // With a range of 3500..5500, 3500 falls in row 1 (3000..5000), so the range starts there,
        // and 5500 falls in row 2. buildCells is called so the new bounds apply.
        view.startTimeMs = 3500;
        view.endTimeMs = 5500;
        view.buildCells();
        assertEquals(1, view.rangeStartIndex);
        assertEquals(2, view.rangeEndIndex);
        view.updatePlayTime(3750);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // Rows outside the range are not drawn.
        assertTrue(canvas.texts.contains("efgh") && !canvas.texts.contains("abcd"));
    }

    /**
     * Dispatches a single-pointer event at (x, y) stamped with the current uptime.
     */
    static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A sideways move hands the gesture back; the parent leaves it here, so the finger goes on to
     * drag up by two slops: the lyric moves by that much and, with fling on, the release settles.
     */
    @Test
    public void dragAfterASidewaysMoveMovesByTheDragAndSettles() {
        EventLyricView view = laidOut(KLrcLoaderForStr.loadKrc(
                LrcEntry.Companion.parseLrc("[00:01.00]abcd\n[00:03.00]efgh\n[00:05.00]ijkl")));
        view.setCanFling(true);
        float slop = view.touchSlop;
        touch(view, android.view.MotionEvent.ACTION_DOWN, 100, 600);
        touch(view, android.view.MotionEvent.ACTION_MOVE, 100 + 3 * slop, 600);
        touch(view, android.view.MotionEvent.ACTION_MOVE, 100 + 3 * slop, 600);
        // The scroll offset is taken after the sideways moves, so only the upward drag is
        // measured.
        float scrollY = view.scrollY;
        touch(view, android.view.MotionEvent.ACTION_MOVE, 100 + 3 * slop, 600 - 2 * slop);
        // Moving the finger up by two slops raises scrollY by the same amount, truncated to an
        // int.
        assertEquals(scrollY + (int) (2 * slop), view.scrollY, 0.01f);
        touch(view, android.view.MotionEvent.ACTION_UP, 100 + 3 * slop, 600 - 2 * slop);
        // On release with fling on, the play time jumps to the start of the cell the scroll
        // settled on.
        assertEquals(view.cells.get(view.pendingScroll).startTime, view.playTime);
    }

    @Test
    public void emptyLyricShowsDefaultMessage() {
        EventLyricView view = laidOut(KLrcLoaderForStr.loadKrc(LrcEntry.Companion.parseLrc("")));
        view.updatePlayTime(1000);
        // An empty lyric cannot be slid, and the first thing drawn is the default message.
        assertTrue(!view.isSlidable());
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        assertEquals(view.defaultMsg, canvas.texts.get(0));
    }

    @Test
    public void wrappedLineStartsWhenThePreviousEnds() {
        android.text.TextPaint paint = new android.text.TextPaint();
        // Four two-letter words, each lasting 1000 ms at offsets 0 to 3000, laid out below in a
        // width that fits "aabb".
        LyricLayout cell = new LyricLayout(new String[]{"aa", "bb", "cc", "dd"}, null, null, 4000, 1000, 5000,
                new long[]{0, 1000, 2000, 3000}, new long[]{1000, 1000, 1000, 1000}, paint, app.lyric.base.kind.LyricTextType.Origin);
        cell.wrap = true;
        cell.layout(0, 0, 0, paint.measureText("aabb"), 1000, 1000);
        app.lyric.layout.text.TimeTags timing = cell.lines.get(0).timing;
        assertEquals(2, cell.lineCount);
        assertEquals("ccdd", cell.lines.get(0).lineTexts[1]);
        // The second line starts at 3000, when "bb" ends. Offsets within a line are relative to
        // the line's start, which puts "dd" at 1000.
        assertEquals(3000, timing.starts[1]);
        assertEquals(1000, timing.offsets[1][1]);
        assertEquals(Integer.MAX_VALUE, cell.computeCharEndTime(1, cell.lines.get(0), 2, 1));
    }

    /** The fifth of eight characters crosses the line's share and the 4.7 characters of width at once. */
    @Test
    public void wrappedLineBreaksBeforeACharacterThatOverflows() {
        android.text.TextPaint paint = new android.text.TextPaint();
        // Splitting on "" gives eight one-letter words.
        LyricLayout cell = new LyricLayout("abcdefgh".split(""), null, null, 8000, 1000, 9000,
                new long[]{0, 1000, 2000, 3000, 4000, 5000, 6000, 7000}, new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000},
                paint, app.lyric.base.kind.LyricTextType.Origin);
        cell.wrap = true;
        // A width of 4.7 letters fits four, so the fifth must go to the next line.
        cell.layout(0, 0, 0, paint.measureText("a") * 4.7f, 1000, 1000);
        app.lyric.layout.text.TimeTags timing = cell.lines.get(0).timing;
        assertEquals(2, cell.lineCount);
        assertEquals("abcd", cell.lines.get(0).lineTexts[0]);
        assertEquals("efgh", cell.lines.get(0).lineTexts[1]);
        // The second line starts at 5000, and "e" keeps its 1000 ms duration as the first word
        // there.
        assertEquals(5000, timing.starts[1]);
        assertEquals(1000, timing.durations[1][0]);
    }
}
