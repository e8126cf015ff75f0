package app.download.core;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One of a task's download threads. It tries its part until it is done, the task is stopped, or
 * the task's failures reach its limit (DownloadTask.recordFailure), waiting the retry delay between
 * tries.
 */
public abstract class WorkerThread extends Thread {

    public final StreamCopier copier;
    public final DownloadListener listener;
    public final DownloadTask task;
    public final DownloadPolicy policy;
    public final DownloadInfo info;
    public volatile boolean cancelled;
    public volatile HttpURLConnection connection;
    /** The last whole percent reported to the listener. */
    public int reportedPercent = -1;

    public WorkerThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                        DownloadPolicy policy, DownloadInfo info) {
        this.copier = copier;
        this.listener = listener;
        this.task = task;
        this.policy = policy;
        this.info = info;
    }

    /**
     * Ends the thread after the chunk it is reading (a read that waits ends with the read timeout);
     * it does not wait for it.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        while (!cancelled && !task.isStopped()) {
            try {
                if (download()) {
                    return;
                }
            } catch (IOException e) {
                DownloadLog.log("download", getName() + " " + e);
            } finally {
                HttpURLConnection conn = connection;
                connection = null;
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (cancelled || task.isStopped()) {
                return;
            }
            task.recordFailure();
            try {
                Thread.sleep(task.settings.retryDelay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One try at this thread's part; true when it is done. */
    public abstract boolean download() throws IOException;

    /** Called with each chunk written to the file. */
    public void onWritten(int bytes) {
    }

    /**
     * GETs the task's URL with its headers; with from >= 0 only the bytes from..to (to the end when
     * to < 0). The answer must be 200 or 206.
     */
    public HttpURLConnection open(long from, long to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.taskId).openConnection();
        connection = conn;
        int timeout = task.settings.networkType == NetworkType.WIFI ? 10000 : 16000;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (task.settings.headers != null) {
            for (Map.Entry<String, String> header : task.settings.headers.entrySet()) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (from >= 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
        }
        int code = conn.getResponseCode();
        if (code != 200 && code != 206) {
            throw new IOException("HTTP " + code);
        }
        return conn;
    }

    /** Copies the answer into the file from offset; the bytes copied, or -1 when cut short. */
    public long copyTo(HttpURLConnection conn, long offset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(info.filePath, "rw");
        raf.seek(offset);
        if (task.settings.bufferSize > 0) {
            copier.bufferSize = task.settings.bufferSize;
        }
        return copier.copyStream(conn.getInputStream(), raf, new ProgressCounter());
    }

    /** Stores the progress and tells the listener when a new whole percent is reached. */
    public void reportProgress() {
        long size = info.getFileSize();
        int percent = size > 0 ? (int) (info.getHaveRead() * 100 / size) : -1;
        if (percent != reportedPercent && !task.isStopped()) {
            reportedPercent = percent;
            policy.update(info);
            listener.onStateChanged(info, 3);
        }
    }

    /** Marks the task done, once, stores it and tells the listener. */
    public void finish() {
        if (task.isStopped()) {
            return;
        }
        synchronized (info) {
            if (info.state == 5) {
                return;
            }
            info.state = 5;
        }
        if (info.getFileSize() <= 0) {
            info.fileSize = info.getHaveRead();
        }
        policy.update(info);
        listener.onStateChanged(info, 5);
    }

    /** Counts the bytes written and keeps the task's timing. */
    public class ProgressCounter implements StreamCopier.ProgressListener {
        public long written;

        public void onBytesWritten(int bytes) {
            written += bytes;
            ProgressStats stats = info.stats;
            stats.lastTime = System.currentTimeMillis();
            stats.remaining -= bytes;
            onWritten(bytes);
        }
    }
}
