package app.download.core;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One download thread of a task: it runs attempts until its part is done or the task stops. Each
 * failed attempt counts against the task's retries (DownloadTask.recordFailure stops the task with
 * failure 12 when they are used up); an answer that a retry cannot change (4xx) uses them up at once.
 */
public abstract class WorkerThread extends Thread {

    public static final long RETRY_DELAY = 500;

    public final StreamCopier copier;
    public final DownloadListener listener;
    public final DownloadTask task;
    public final DownloadPolicy policy;
    public final DownloadInfo info;
    public volatile boolean cancelled;

    public WorkerThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                        DownloadPolicy policy, DownloadInfo info) {
        this.copier = copier;
        this.listener = listener;
        this.task = task;
        this.policy = policy;
        this.info = info;
    }

    public void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled || task.isStopped();
    }

    @Override
    public final void run() {
        while (!isCancelled()) {
            try {
                if (download()) {
                    return;
                }
            } catch (IOException e) {
                DownloadLog.log("download", getName() + " failed: " + e);
            }
            if (isCancelled()) {
                return;
            }
            task.recordFailure();
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One attempt; true when this thread has nothing left to do. */
    protected abstract boolean download() throws IOException;

    /** GET of the task's URL from byte from to byte to (-1: to the end); throws on an error answer. */
    protected final HttpURLConnection open(long from, long to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.taskId).openConnection();
        DownloadSettings settings = task.settings;
        conn.setConnectTimeout((int) settings.timeoutMillis);
        conn.setReadTimeout((int) settings.timeoutMillis);
        if (settings.headers != null) {
            for (Map.Entry<String, String> header : settings.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (from > 0 || to >= 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? to : ""));
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            conn.disconnect();
            if (code / 100 == 4) {
                task.resetRetries();
            }
            throw new IOException("HTTP " + code);
        }
        return conn;
    }

    /** Copies the answer into the file at position; the byte count, or throws when cut off. */
    protected final long copy(HttpURLConnection conn, long position, ProgressCounter counter) throws IOException {
        try {
            RandomAccessFile raf = new RandomAccessFile(info.filePath, "rw");
            raf.seek(position);
            long n = copier.copyStream(conn.getInputStream(), raf, counter);
            if (n < 0 && !isCancelled()) {
                throw new IOException("transfer broken");
            }
            return n;
        } finally {
            conn.disconnect();
        }
    }

    /** Tells the listener the progress (state 3), at most every 200 ms. */
    protected final void progress(boolean now) {
        long time = System.currentTimeMillis();
        ProgressStats stats = info.stats;
        synchronized (stats) {
            if (!now && time - stats.lastTime < 200) {
                return;
            }
            stats.lastTime = time;
        }
        if (!isCancelled()) {
            listener.onStateChanged(info, 3);
        }
    }

    /** Marks the download done (once, whichever thread gets here first), stores and tells it. */
    protected final void finish() {
        synchronized (info) {
            if (info.state == 5 || isCancelled()) {
                return;
            }
            info.state = 5;
        }
        policy.isSupported(info);
        listener.onStateChanged(info, 5);
    }

    /**
     * Counts the bytes the copier writes; adds them to the record's downloaded bytes when they
     * extend it without a gap, and keeps the speed limit.
     */
    public class ProgressCounter implements StreamCopier.ProgressListener {

        public final boolean contiguous;

        public ProgressCounter(boolean contiguous) {
            this.contiguous = contiguous;
        }

        public void onBytesWritten(int n) {
            if (contiguous) {
                info.setDownloaded(info.getDownloaded() + n);
            }
            long pause = info.stats.add(n);
            if (pause > 0) {
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException e) {
                    cancel();
                }
            }
            progress(false);
        }
    }
}
