package app.lyric.layout2;

import app.lyric.layout.text.LyricLayout;

import com.zaltatro.framework.lyric3.EventLyricView;

public class LyricDrawTask implements Runnable {

    public final EventLyricView lyricView;

    public final LyricLayout layout;

    public LyricDrawTask(EventLyricView lyricView, LyricLayout layout) {
        this.lyricView = lyricView;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Reads layout.startTime at run time, so the listener gets the value current then, not at
        // construction.
        lyricView.slidingListener.onSlide(layout.startTime);
    }
}
