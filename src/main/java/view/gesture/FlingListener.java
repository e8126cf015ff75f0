/*
 * Receives a fling with both motion events and two velocity components.
 */
package view.gesture;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
