package app.download.core;

/**
 * A download's timing: when it started, when bytes last arrived, and the bytes still to fetch.
 */
public class ProgressStats {
    public long startTime;
    public long lastTime;
    public long remaining;
}
