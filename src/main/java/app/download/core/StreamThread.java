package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Downloads the whole file in one request, continuing from the bytes already downloaded (a
 * ranged request); a server that sends the whole file again restarts it from 0.
 */
public class StreamThread extends WorkerThread {

    public StreamThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                        DownloadPolicy policy, DownloadInfo info) {
        super(copier, listener, task, policy, info);
    }

    @Override
    public boolean download() throws IOException {
        long from = info.getHaveRead();
        HttpURLConnection conn = open(from, -1);
        if (conn.getResponseCode() == 200) {
            from = 0;
            info.setHaveRead(0);
        }
        return copyWhole(conn, from);
    }

    /** Copies the response from offset on; done when the whole file (if its size is known) is in. */
    protected boolean copyWhole(HttpURLConnection conn, long from) throws IOException {
        if (copyTo(conn, from) < 0) {
            return false;
        }
        long size = info.getFileSize();
        if (size > 0 && info.getHaveRead() < size) {
            return false;
        }
        finish();
        return true;
    }

    @Override
    public void onWritten(int bytes) {
        info.setHaveRead(info.getHaveRead() + bytes);
        reportProgress();
    }
}
