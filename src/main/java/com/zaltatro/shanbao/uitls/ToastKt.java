/*
 * Shows a toast through AppUtils with the application context, using duration 0 or a duration the
 * caller passes.
 */
package com.zaltatro.shanbao.uitls;

import com.zaltatro.shanbao.App;

import app.util.AppUtils;

public final class ToastKt {
    public static final void toast(String text) {
        AppUtils.showCommonToast(App.application, text, 0).show();
    }

    public static final void toast(String text, int duration) {
        AppUtils.showCommonToast(App.application, text, duration).show();
    }
}
