package app.bridge;

import com.zaltatro.virtualsinger.R;

/**
 * Ids of the views that the dialogs and panels look up.
 */
public final class ViewIds {

    public static final int content = R.id.content;

    public static final int cancel = R.id.cancel;

    public static final int confirm = R.id.confirm;

    private ViewIds() {
    }
}
