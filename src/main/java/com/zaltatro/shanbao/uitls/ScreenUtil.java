package com.zaltatro.shanbao.uitls;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen size and unit conversion from the system's display metrics.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
