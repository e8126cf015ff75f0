/*
 * FlingScroller whose computeOffset advances the OverScroller and returns true while it is still
 * moving.
 */
package view.scroll;

import android.content.Context;

public class ComputingScroller extends FlingScroller {

    public ComputingScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeOffset() {
        return this.scroller.computeScrollOffset();
    }

}
