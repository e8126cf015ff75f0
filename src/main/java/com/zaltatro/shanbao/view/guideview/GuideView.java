/*
 * Paints a dark overlay on an offscreen layer and erases the current target's shape from it so the
 * target shows through. onDraw cuts out viewInfos[index]; onClick drops that index's style view,
 * advances and lays out the next style, or detaches the overlay when no target is left or autoNext
 * is off.
 */
package com.zaltatro.shanbao.view.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.guide.GuideStyle;
import app.ui.dialog.guide.GuideViewInfo;
import app.ui.dialog.guide.HighlightShape;

/**
 * Dims the screen and cuts out the current target; each click goes on to the next target and its
 * style view, and after the last one the guide removes itself.
 */
public class GuideView extends FrameLayout implements View.OnClickListener {
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GuideViewInfo> viewInfos = new ArrayList<>();
    private List<GuideStyle> layoutStyles = new ArrayList<>();
    private boolean autoNext;
    private int index;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the overlay would never paint.
        setWillNotDraw(false);
        dimPaint.setColor(Color.argb(180, 0, 0, 0));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setViewInfos(List<GuideViewInfo> viewInfos) {
        this.viewInfos = viewInfos;
        invalidate();
    }

    public void setLayoutStyles(List<GuideStyle> layoutStyles) {
        this.layoutStyles = layoutStyles;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    /** Alpha of the dimmed overlay, 0..255. */
    public void setAlpha(int alpha) {
        // Only the dim paint changes, replacing its starting alpha of 180; the cutout is
        // unaffected.
        dimPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // With three targets, clicks move index from 0 to 1 to 2 and the next click removes the
        // view; with autoNext off the first click removes it.
        if (autoNext && index + 1 < viewInfos.size()) {
            if (index < layoutStyles.size() && layoutStyles.get(index).view != null) {
                removeView(layoutStyles.get(index).view);
            }
            index++;
            if (index < layoutStyles.size()) {
                layoutStyles.get(index).layoutView(viewInfos.get(index), this);
            }
            invalidate();
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer confines the CLEAR paint to the overlay's own pixels; drawn straight to the
        // canvas it would erase what is already drawn beneath as well.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        if (index < viewInfos.size()) {
            GuideViewInfo info = viewInfos.get(index);
            int[] location = new int[2];
            // Target bounds are in screen coordinates; subtracting this view's own screen position
            // maps them into local ones, so a target at top 300 under a view starting at 72 is cut
            // at 228.
            getLocationOnScreen(location);
            RectF rect = new RectF(info.left - location[0], info.top - location[1],
                    info.left - location[0] + info.width, info.top - location[1] + info.height);
            if (info.shape == HighlightShape.Circle || info.shape == HighlightShape.Oval) {
                canvas.drawOval(rect, clearPaint);
            } else if (info.shape == HighlightShape.RadiusRect) {
                canvas.drawRoundRect(rect, info.margin + 16, info.margin + 16, clearPaint);
            } else {
                canvas.drawRect(rect, clearPaint);
            }
        }
        canvas.restoreToCount(save);
    }
}
