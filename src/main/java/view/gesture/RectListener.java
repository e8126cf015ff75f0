/*
 * Receives a RectF whenever a caller reports a changed rectangle.
 */
package view.gesture;

import android.graphics.RectF;

public interface RectListener {
    void onRectChanged(RectF rect);
}
