/*
 * Places a tip view just above a highlighted target and centres it horizontally. The view is added
 * invisible so it can be measured without being seen. On its first layout its margins are set from
 * its measured size. It becomes visible only after the next layout pass has applied them, so the
 * view never shows at its first position.
 */
package app.ui.dialog.guide.style;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.ui.dialog.guide.GuideStyle;
import app.ui.dialog.guide.GuideViewInfo;

public class CustomLayoutStyle extends GuideStyle {
    public CustomLayoutStyle(View view) {
        super(view);
    }

    @Override
    public void layoutView(GuideViewInfo guideViewInfo, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(0, viewGroup, false);
        }
        viewGroup.addView(view);
        // INVISIBLE rather than GONE, so the view is still measured and has a real width and
        // height in the listener.
        view.setVisibility(View.INVISIBLE);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast assumes the parent gives the view FrameLayout layout params, and it
                // throws otherwise.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Example: with left 100, width 200 and a view 80 wide, leftMargin is 100 + 60 =
                // 160. With top 500, a view 120 tall and offset 10, topMargin is 500 - 120 - 10 =
                // 370.
                layoutParams.leftMargin = guideViewInfo.left + ((guideViewInfo.width - view.getWidth()) / 2);
                layoutParams.topMargin = (guideViewInfo.top - view.getHeight()) - offset;
                view.requestLayout();
                // Waits for the relayout caused by requestLayout, so the view appears only at its
                // final position.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
