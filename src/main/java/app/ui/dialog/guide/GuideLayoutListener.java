/*
 * Runs once after the decor view's first global layout, when target views have real positions and
 * sizes. It turns every target into a GuideViewInfo and gives the infos and styles to the
 * GuideView. It lays out the first style against the first target and then adds the guide view
 * over the whole window.
 */
package app.ui.dialog.guide;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GuideBuilder builder;

    public GuideLayoutListener(GuideBuilder guideBuilder) {
        this.builder = guideBuilder;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layout passes, including the one set off by addView below,
        // do not rebuild and append duplicate infos.
        builder.parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // With fewer shapes than targets, every target uses builder.shape. Otherwise shape i goes
        // with target i and any extra shapes are ignored.
        if (builder.targetViews.size() > builder.shapes.size()) {
            for (int i = 0; i < builder.targetViews.size(); i++) {
                builder.viewInfos.add(builder.buildViewInfo(builder.targetViews.get(i)));
            }
        } else {
            for (int i = 0; i < builder.targetViews.size(); i++) {
                builder.shape = builder.shapes.get(i);
                builder.viewInfos.add(builder.buildViewInfo(builder.targetViews.get(i)));
            }
        }
        builder.guideView.setViewInfos(builder.viewInfos);
        // Needs at least one style and one target, or get(0) throws. Only the first style is
        // placed here.
        builder.layoutStyles.get(0).layoutView(builder.viewInfos.get(0), builder.guideView);
        builder.guideView.setLayoutStyles(builder.layoutStyles);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        builder.parent.addView(builder.guideView, layoutParams);
    }
}
