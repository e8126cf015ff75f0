/*
 * Makes every child of the frame receive the incoming window insets, instead of only the children
 * reached by the normal dispatch. Insets are requested again for each added child, so children
 * added later also get them.
 */
package com.zaltatro.shanbao;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

/**
 * 沉浸式FrameLayout，把WindowInsets分发给每个子View。
 */
public class FitSystemWindowFrameLayout extends FrameLayout {

    public FitSystemWindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A child added after the last inset pass would otherwise get no insets until the next
        // pass.
        ViewCompat.requestApplyInsets(child);
    }

    @TargetApi(21)
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        WindowInsets result = super.dispatchApplyWindowInsets(insets);
        // Each child gets the original insets, not the previous child's result. The method returns
        // the last child's result, or super's result when there are no children or the insets were
        // already consumed.
        if (!insets.isConsumed()) {
            int childCount = getChildCount();
            for (int index = 0; index < childCount; ++index) {
                result = getChildAt(index).dispatchApplyWindowInsets(insets);
            }
        }
        return result;
    }
}
