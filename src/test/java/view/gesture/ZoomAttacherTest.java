/*
 * Exercises ZoomAttacher on a 1000x1000 ImageView showing a 500x500 drawable. At scale 1 the
 * drawable is fitted to fill the view, giving the rect 0,0 to 1000,1000. Touches are synthetic
 * MotionEvents dispatched to the view. Tests either pinch with two pointers or call the attacher's
 * scale callback directly, then read getScale, getDisplayRect and scrollEdge. Scaling by 2 about
 * the centre 500,500 gives -500,-500 to 1500,1500, the starting rect of the drag tests.
 */
package view.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZoomAttacherTest {

    ImageView view;
    ZoomAttacher attacher;
    ZoomAttacher.Callback callback;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new ImageView(activity);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(500);
        image.setIntrinsicHeight(500);
        view.setImageDrawable(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // The view is measured and laid out before the attacher is built, so it already has its
        // 1000 px size then.
        view.layout(0, 0, 1000, 1000);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(frame);
        ShadowLooper.idleMainLooper();
        attacher = new ZoomAttacher(view);
        // The handler's callback is cast to ZoomAttacher.Callback so tests can call onScale
        // without a pinch.
        callback = (ZoomAttacher.Callback) attacher.gestureHandler.callback;
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer stamped with the current uptime, so event times follow any clock
        // advance.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Two fingers on the view's middle line, at x1 and x2. */
    void pinch(int action, float x1, float x2) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = 500;
        }
        // Pointer ids 0 and 1 both sit at y 500, so the span is just x2 - x1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    /** The fingers spread from 400 px apart to 600 (the pinch begins) and then to 700. */
    @Test
    public void pinchZoomsTheImage() {
        touch(MotionEvent.ACTION_DOWN, 300, 500);
        // POINTER_DOWN with index 1 in the action bits: the second finger lands at 700.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700);
        pinch(MotionEvent.ACTION_MOVE, 200, 800);
        pinch(MotionEvent.ACTION_MOVE, 150, 850);
        // 700 / 600 is about 1.167: the scale is measured from the 600 px span, not the 400 px
        // one.
        assertEquals(700f / 600f, attacher.getScale(), 0.001f);
    }

    @Test
    public void flingKeepsMovingAfterRelease() {
        // Scale 3 about the centre gives -1000,-1000 to 2000,2000, leaving room to move.
        callback.onScale(3f, 500, 500);
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        for (int i = 1; i <= 3; i++) {
            // Advancing the clock 10 ms per 20 px move gives about 2000 px/s to the right at
            // release.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            touch(MotionEvent.ACTION_MOVE, 500 + 20 * i, 500);
        }
        touch(MotionEvent.ACTION_UP, 560, 500);
        float released = attacher.getDisplayRect().left;
        // A second of main-looper time lets the fling run; left must have grown past where the
        // finger left it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(attacher.getDisplayRect().left > released);
    }

    @Test
    public void zoomedImageMovesByTheDrag() {
        callback.onScale(2f, 500, 500);
        assertEquals(new RectF(-500, -500, 1500, 1500), attacher.getDisplayRect());
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        // A drag of 100 right and 30 down moves the rect by the same amount: -400,-470 to
        // 1600,1530.
        touch(MotionEvent.ACTION_MOVE, 600, 530);
        touch(MotionEvent.ACTION_CANCEL, 600, 530);
        assertEquals(new RectF(-400, -470, 1600, 1530), attacher.getDisplayRect());
        // -1 because neither edge is reached.
        assertEquals(-1, attacher.scrollEdge);
    }

    @Test
    public void dragStopsAtEdgesAndScaleStaysInLimits() {
        callback.onScale(10f, 0, 0);
        // 10 is clamped to the maximum 3; then 3 × 0.01 = 0.03 is clamped to the minimum 1.
        assertEquals(3f, attacher.getScale(), 0.001f);
        callback.onScale(0.01f, 0, 0);
        assertEquals(1f, attacher.getScale(), 0.001f);
        // At scale 1 the fitted image fills the view: a drag leaves it in place, both edges showing.
        touch(MotionEvent.ACTION_DOWN, 500, 500);
        touch(MotionEvent.ACTION_MOVE, 700, 500);
        assertEquals(new RectF(0, 0, 1000, 1000), attacher.getDisplayRect());
        // 2 means both edges show.
        assertEquals(2, attacher.scrollEdge);
        callback.onScale(2f, 500, 500);
        // Moving from 700 to 1700 would shift left from -500 to 500; it stops at 0, and scrollEdge
        // becomes 0.
        touch(MotionEvent.ACTION_MOVE, 1700, 500);
        assertEquals(0f, attacher.getDisplayRect().left, 0.001f);
        assertEquals(0, attacher.scrollEdge);
        // Moving back by 2700 would leave right at -700; it stops at 1000, with scrollEdge 1.
        touch(MotionEvent.ACTION_MOVE, -1000, 500);
        assertEquals(1000f, attacher.getDisplayRect().right, 0.001f);
        assertEquals(1, attacher.scrollEdge);
    }
}
