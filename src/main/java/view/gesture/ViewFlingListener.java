/*
 * Receives a fling on a given view with its two velocity components.
 */
package view.gesture;

import android.view.View;

public interface ViewFlingListener {
    void onViewFling(View view, float velocityX, float velocityY);
}
