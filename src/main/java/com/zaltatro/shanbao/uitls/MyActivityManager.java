/*
 * Keeps one process-wide weak pointer to the last activity passed to setCurrentActivity, so that
 * activity can still be collected once destroyed.
 */
package com.zaltatro.shanbao.uitls;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was created or resumed last (set by ActivityTracker).
 */
public final class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();

    private WeakReference<Activity> currentActivity;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        // Null before any set and after the activity has been collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
