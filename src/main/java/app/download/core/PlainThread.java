package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Fetches the whole file in one request from its first byte, each attempt starting over.
 */
public class PlainThread extends WorkerThread {

    public PlainThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                       DownloadPolicy policy, DownloadInfo info) {
        super(copier, listener, task, policy, info);
    }

    @Override
    protected boolean download() throws IOException {
        info.setDownloaded(0);
        HttpURLConnection conn = open(0, -1);
        long n = copy(conn, 0, new ProgressCounter(true));
        if (n < 0) {
            return true;
        }
        if (info.totalLength <= 0) {
            info.totalLength = n;
        }
        finish();
        return true;
    }
}
