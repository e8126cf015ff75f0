/*
 * Holds the shared state for an overlay guide that highlights target views over the activity's
 * window. The caller fills the public lists of targets, optional per-target shapes and layout
 * styles. GuideLayoutListener then reads them after layout and turns each target into a
 * GuideViewInfo with buildViewInfo. Because buildViewInfo reads on-screen position and size, it
 * only gives useful bounds once the targets have been laid out.
 */
package app.ui.dialog.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.shanbao.view.guideview.GuideView;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    public Context context;
    public GuideView guideView;
    public List<GuideStyle> layoutStyles;
    public ViewGroup parent;
    public List<View> targetViews;
    public List<HighlightShape> shapes;
    /**
     * The fallback shape used by buildViewInfo. GuideLayoutListener overwrites it per target when
     * enough shapes are given.
     */
    public HighlightShape shape = HighlightShape.Rectangle;
    public List<GuideViewInfo> viewInfos;

    public GuideBuilder(Activity activity) {
        // The decor view is the root that the guide overlay is added to, so it covers the whole
        // window.
        parent = (ViewGroup) activity.getWindow().getDecorView();
        context = activity;
        guideView = new GuideView(context, null);
        viewInfos = new ArrayList();
        targetViews = new ArrayList();
        layoutStyles = new ArrayList();
        shapes = new ArrayList();
    }

    /**
     * Reads the view's absolute screen position and measured size, so a view not yet laid out
     * yields zero width and height.
     */
    public final GuideViewInfo buildViewInfo(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        GuideViewInfo guideViewInfo = new GuideViewInfo();
        // Always zero here, so the padding terms below do not change any bounds.
        int round = 0;
        guideViewInfo.shape = shape;
        switch (guideViewInfo.shape) {
            case Rectangle:
                break;
            case Circle:
                // Square bounds on the larger side, centred vertically on the view
                int max = Math.max(view.getWidth() + round, view.getHeight() + round);
                guideViewInfo.width = max;
                guideViewInfo.height = max;
                guideViewInfo.left = location[0] - round;
                // Example: for a view at y=300 that is 200 wide and 100 tall, max is 200 and top
                // is 300 - (100 - 50) = 250, giving a 200x200 square whose middle lines up with
                // the view's middle.
                guideViewInfo.top = (location[1] - round) - (max / 2 - view.getHeight() / 2 - round);
                return guideViewInfo;
            case Oval:
            case RadiusRect:
                guideViewInfo.margin = round;
                break;
            default:
                return guideViewInfo;
        }
        // Shared by Rectangle, Oval and RadiusRect: the bounds equal the view's own screen
        // rectangle.
        guideViewInfo.left = location[0] - round;
        guideViewInfo.top = location[1] - round;
        guideViewInfo.width = view.getWidth() + round;
        guideViewInfo.height = view.getHeight() + round;
        return guideViewInfo;
    }
}
