/*
 * Each instance owns one OverScroller built from the constructor's context. Fling bounds and
 * overscroll distances reach it unchanged, and position and finished state are read back from it.
 */
package view.scroll;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Adapts ScrollerBase to the platform OverScroller; every call is forwarded unchanged.
 * ComputingScroller adds the step, computeOffset.
 */
public abstract class FlingScroller extends ScrollerBase {

    /**
     * isScrollFinished asks the OverScroller, not this field, for its result.
     */
    public boolean finished = false;
    public final OverScroller scroller;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }

    @Override
    public boolean isScrollFinished() {
        return this.scroller.isFinished();
    }
}
