package view.scroll;

/**
 * A scroller that flings a position between bounds; computeOffset advances it to the current time
 * and tells whether it is still moving.
 */
public abstract class ScrollerBase {

    public abstract boolean computeOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isScrollFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
