/*
 * Base for a tip view placed next to a highlighted target by layoutView.
 */
package app.ui.dialog.guide;

import android.view.View;
import android.view.ViewGroup;

public abstract class GuideStyle {

    /**
     * Extra vertical gap in pixels, subtracted from the top margin.
     */
    public int offset = 0;
    public View view;

    public abstract void layoutView(GuideViewInfo guideViewInfo, ViewGroup viewGroup);

    public GuideStyle(View view) {
        this.view = view;
    }
}
