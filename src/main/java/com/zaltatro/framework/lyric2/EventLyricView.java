package com.zaltatro.framework.lyric2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.lyric.view.LyricRefreshTask;

/**
 * Adds events to NewLyricView: a long press marks the row under the finger (the renderer draws
 * its background and tells the long-click callback), and each play time update is handed to the
 * refresh callback on the UI thread.
 */
public class EventLyricView extends NewLyricView {

    public RefreshCallback refreshCallback;

    public final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            longPressing = true;
            invalidate();
        }
    };

    public EventLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface RefreshCallback {
        void onRefresh(EventLyricView view);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void updatePlayTime(long time) {
        super.updatePlayTime(time);
        eventHandler.post(new LyricRefreshTask(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                longPressY = event.getY();
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                longPressing = false;
                removeCallbacks(longPressTask);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
