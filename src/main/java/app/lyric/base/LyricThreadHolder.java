/*
 * Lazily builds one shared holder whose constructor starts a single named HandlerThread and keeps
 * its Looper in static fields. The holder also carries an instance lock, a static lock and a
 * mutable entry list.
 */
package app.lyric.base;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;

public class LyricThreadHolder {

    public static HandlerThread thread;
    public static Looper looper;

    public static LyricThreadHolder instance;

    public final Object lock = new Object();
    public final static Object instanceLock = new Object();

    public ArrayList<LyricEntry> entries = new ArrayList<LyricEntry>();

    public LyricThreadHolder() {
        startWorkerThread();
    }

    // Starts the shared worker thread once
    public static void startWorkerThread() {
        // Later calls reuse the running thread; getLooper waits until the new thread's Looper
        // exists.
        if (thread == null) {
            thread = new HandlerThread("BaseLyricView");
            thread.start();
            looper = thread.getLooper();
        }
    }

    /**
     * Class-level synchronization means concurrent first calls create only one holder.
     */
    public synchronized static LyricThreadHolder getInstance() {
        if (instance == null) {
            instance = new LyricThreadHolder();
        }
        return instance;
    }

}
