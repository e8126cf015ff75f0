package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Fetches the file in one stream from the bytes already downloaded to the end (a ranged request),
 * so a stopped download continues where it stood.
 */
public class StreamThread extends WorkerThread {

    public StreamThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                        DownloadPolicy policy, DownloadInfo info) {
        super(copier, listener, task, policy, info);
    }

    @Override
    protected boolean download() throws IOException {
        long from = info.getDownloaded();
        if (info.totalLength > 0 && from >= info.totalLength) {
            finish();
            return true;
        }
        HttpURLConnection conn = open(from, -1);
        if (from > 0 && conn.getResponseCode() == 200) {
            // the server sent the whole file: write it from the start
            from = 0;
            info.setDownloaded(0);
        }
        long n = copy(conn, from, new ProgressCounter(true));
        if (n < 0) {
            return true;
        }
        if (info.totalLength <= 0) {
            info.totalLength = info.getDownloaded();
        }
        if (info.getDownloaded() < info.totalLength) {
            throw new IOException("stream ended at " + info.getDownloaded());
        }
        finish();
        return true;
    }
}
