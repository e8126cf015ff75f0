/*
 * Sets up a two-step guide by filling GuideBuilder's fields directly: target views, highlight
 * shapes and tip layouts are given by index. It then lets a GuideLayoutListener attach the guide
 * on the next layout pass. The first tip is attached under guideView; each click swaps in the next
 * target's tip, and the click after the last target removes guideView from its parent.
 */
package app.ui.dialog.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.dialog.guide.style.CustomLayoutStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void guideStepsThroughItsTargetsOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        // Fixed 100x40 sizes make the highlight bounds predictable.
        content.addView(first, 100, 40);
        content.addView(second, 100, 40);
        activity.setContentView(content);

        GuideBuilder builder = new GuideBuilder(activity);
        TextView tip1 = new TextView(activity);
        TextView tip2 = new TextView(activity);
        builder.targetViews.add(first);
        builder.targetViews.add(second);
        builder.shapes.add(HighlightShape.Circle);
        builder.shapes.add(HighlightShape.Rectangle);
        builder.layoutStyles.add(new CustomLayoutStyle(tip1));
        builder.layoutStyles.add(new CustomLayoutStyle(tip2));
        // guideView handles its own clicks, and auto-next makes each click advance to the next
        // target.
        builder.guideView.setOnClickListener(builder.guideView);
        builder.guideView.setAutoNext(true);
        builder.parent.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(builder));
        // Idling the main looper runs the layout pass, which fires the global-layout listener that
        // attaches the guide.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(builder.parent, builder.guideView.getParent());
        // The square around the 100x40 target takes the width, 100, as its side, not the height,
        // 40.
        assertEquals(100, builder.viewInfos.get(0).height); // the circle's square bounds
        assertSame(builder.guideView, tip1.getParent());

        builder.guideView.performClick();
        // The idle lets any work posted by the step run before the tips are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tip1.getParent());
        assertSame(builder.guideView, tip2.getParent());

        builder.guideView.performClick();
        // No idle is needed here: leaving the last target detaches the guide during the click
        // itself.
        assertNull(builder.guideView.getParent());
    }
}
