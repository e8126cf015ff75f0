package app.bridge;

import com.zaltatro.virtualsinger.R;

/**
 * Ids of the views that the dialogs and panels look up.
 */
public final class ViewIds {

    public static final int content = R.id.content;

    public static final int cancel = R.id.cancel;

    public static final int confirm = R.id.confirm;

    // the tuning screen's tabs and panels (tuning/ActionClickListener)
    public static final int tv_mix_title = R.id.tv_mix_title;
    public static final int tv_volume_title = R.id.tv_volume_title;
    public static final int tv_speed_title = R.id.tv_speed_title;
    public static final int ll_mix = R.id.ll_mix;
    public static final int cl_volume = R.id.cl_volume;
    public static final int cl_speed = R.id.cl_speed;
    public static final int cl_tone = R.id.cl_tone;

    private ViewIds() {
    }
}
