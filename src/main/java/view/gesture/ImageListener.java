/*
 * Callback that is handed an ImageView through onImage.
 */
package view.gesture;

import android.widget.ImageView;

public interface ImageListener {
    void onImage(ImageView image);
}
