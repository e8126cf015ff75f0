/*
 * Renders the same three-row LRC lyric in FullScreenLyricView and in lyric2's EventLyricView onto
 * a canvas that records each drawn string. For each string it keeps the y and the first gradient
 * stop of the paint's shader. Each view is loaded, laid out at a fixed size, set to 3750 ms and
 * drawn. The current row's sung share then appears as that stop and is compared with widths
 * measured on the view's own paint. Further tests check that the playing row sits at the vertical
 * centre, that an overflowing row wraps with its timing, and that fade colours keep the base
 * colour at any alpha.
 */
package com.zaltatro.framework.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.zaltatro.framework.lyric2.EventLyricView;
import com.zaltatro.shanbao.uitls.KLrcLoaderForStr;
import com.zaltatro.shanbao.uitls.LrcEntry;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LyricRenderersTest {

    /**
     * Rows start at 1, 3 and 5 s. With no per-word timing, each row's span is spread over its four
     * characters, so at 3750 ms "e" of "efgh" is done and "f" is half done.
     */
    static final String LRC = "[00:01.00]abcd\n[00:03.00]efgh\n[00:05.00]ijkl";

    /** Keeps, per text drawn, the gradient stop of its shader (or -1) and its y. */
    static class RecordingCanvas extends Canvas {
        final Map<String, Float> stops = new HashMap<>();
        final Map<String, Float> ys = new HashMap<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            Shader shader = paint.getShader();
            // The first entry of the shader's private mPositions array is taken as the stop, and a
            // null shader is stored as -1 so rows drawn without a sweep stand apart.
            stops.put(text, shader == null ? -1f : ((float[]) ReflectionHelpers.getField(shader, "mPositions"))[0]);
            ys.put(text, y);
        }
    }

    static void layOut(View view) {
        // EXACTLY specs force a 1000 x 800 view whatever the content, which puts the centre at y
        // 400.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 800);
    }

    /** Sung share of "efgh" at 3750 ms: "e" and half of "f". */
    static float expected(Paint paint) {
        // Dividing the sung width by the whole row's width turns it into the 0..1 gradient stop.
        // Measuring on the view's paint keeps the font size in step.
        return (paint.measureText("e") + paint.measureText("f") / 2) / paint.measureText("efgh");
    }

    /** Draws the lyric on a laid-out full-screen view at 3750 ms. */
    static RecordingCanvas drawAt3750(FullScreenLyricView view) {
        view.setLyricData(KLrcLoaderForStr.loadKrc(LrcEntry.Companion.parseLrc(LRC)));
        layOut(view);
        view.updatePlayTime(3750);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void fullScreenViewSweepsTheSungWord() {
        FullScreenLyricView view = new FullScreenLyricView(RuntimeEnvironment.getApplication(), null);
        RecordingCanvas canvas = drawAt3750(view);
        assertEquals(expected(view.mainPaint), canvas.stops.get("efgh"), 0.001f);
        assertEquals(-1f, canvas.stops.get("abcd"), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullScreenViewDrawsThePlayingRowAtTheCentre() {
        FullScreenLyricView view = new FullScreenLyricView(RuntimeEnvironment.getApplication(), null);
        RecordingCanvas canvas = drawAt3750(view);
        // The playing row must lie within half a line of y 400, with the earlier row drawn above
        // it and the later row below.
        assertEquals(400f, canvas.ys.get("efgh"), view.lineHeight / 2);
        assertTrue(canvas.ys.get("abcd") > 0 && canvas.ys.get("ijkl") > canvas.ys.get("efgh"));
    }

    @Test
    public void lyric2ViewSweepsTheSungWordAndReportsRefresh() {
        EventLyricView view = new EventLyricView(RuntimeEnvironment.getApplication(), null);
        EventLyricView[] refreshed = new EventLyricView[1];
        // The refresh callback is posted, so it is seen only after the main looper idles further
        // down.
        view.setRefreshCallback(v -> refreshed[0] = v);
        view.setLyricData(KLrcLoaderForStr.loadKrc(LrcEntry.Companion.parseLrc(LRC)));
        layOut(view);
        view.updatePlayTime(3750);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        assertEquals(expected(view.mPaint), canvas.stops.get("efgh"), 0.001f);
        assertEquals(-1f, canvas.stops.get("abcd"), 0f);
        ShadowLooper.idleMainLooper();
        assertNotNull(refreshed[0]);
    }

    /**
     * Eight characters in a view 4.7 characters wide wrap into two lines of four: the fifth crosses
     * the line's target width and the view's width at once. The second line is swept from the fifth
     * character's start (4 x 625 ms after the row's start at 1000 ms).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lyric2ViewWrapsAWordThatOverflowsAtItsLastCharacter() {
        EventLyricView view = new EventLyricView(RuntimeEnvironment.getApplication(), null);
        view.setLyricData(KLrcLoaderForStr.loadKrc(LrcEntry.Companion.parseLrc("[00:01.00]晨光照进窗台歌来")));
        // Measured with the view's own paint, so the wrap point does not depend on the font size.
        int width = (int) (view.mPaint.measureText("晨") * 4.7f);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 800);
        // The second line starts at 1000 + 4 x 625 = 3500 ms, and 312 ms more is half of its first
        // character. That gives a stop of 0.5 / 4 = 0.125 on that line.
        view.updatePlayTime(3500 + 625 / 2);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        // The first line is fully sung by then, so its stop is 1.
        assertEquals(1f, canvas.stops.get("晨光照进"), 0.001f);
        assertEquals(0.125f, canvas.stops.get("窗台歌来"), 0.001f);
    }

    @Test
    public void fadeColoursParseForAnyAlpha() {
        FullScreenLyricView view = new FullScreenLyricView(RuntimeEnvironment.getApplication(), null);
        // Alpha 0x0A is 10. A count of 2 yields three colour strings, each of which must parse
        // back to the same RGB with alpha between 1 and 10.
        String[] colors = view.getGradientColors(0x0A808080, 2);
        assertEquals(3, colors.length);
        for (String color : colors) {
            int parsed = Color.parseColor(color);
            assertEquals(0x808080, parsed & 0xFFFFFF);
            assertTrue(Color.alpha(parsed) > 0 && Color.alpha(parsed) <= 10);
        }
    }
}
