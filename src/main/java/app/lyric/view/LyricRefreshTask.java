package app.lyric.view;

import com.zaltatro.framework.lyric2.EventLyricView;

/**
 * Hands the view to its callback, if one is set.
 */
public class LyricRefreshTask implements Runnable {
    public final EventLyricView view;

    public LyricRefreshTask(EventLyricView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it is posted, so a callback replaced
        // or cleared in between is honored.
        EventLyricView.RefreshCallback callBack = this.view.refreshCallback;
        if (callBack != null) {
            callBack.onRefresh(this.view);
        }
    }
}
