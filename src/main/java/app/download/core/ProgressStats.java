package app.download.core;

/**
 * Timing of a running download: when it started, when progress was last told, the bytes still to
 * fetch at the start (elapsed), the bytes received since, and the speed limit (bytes per second,
 * 0 for none) that the worker threads keep to.
 */
public class ProgressStats {

    public static volatile long speedLimit;

    public long startTime;
    public long lastTime;
    public long elapsed;
    public long received;

    /** Counts n more bytes; returns how long to pause (ms) to stay under the speed limit. */
    public synchronized long add(int n) {
        received += n;
        long limit = speedLimit;
        if (limit <= 0) {
            return 0;
        }
        long due = startTime + received * 1000 / limit;
        return Math.max(0, due - System.currentTimeMillis());
    }

    /** Bytes per second since the start. */
    public synchronized long getSpeed() {
        long ms = System.currentTimeMillis() - startTime;
        return ms <= 0 ? 0 : received * 1000 / ms;
    }
}
