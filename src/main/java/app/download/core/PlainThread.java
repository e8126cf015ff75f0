package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Downloads the whole file in one plain request, from the start on each try.
 */
public class PlainThread extends StreamThread {

    public PlainThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                       DownloadPolicy policy, DownloadInfo info) {
        super(copier, listener, task, policy, info);
    }

    @Override
    public boolean download() throws IOException {
        info.setHaveRead(0);
        HttpURLConnection conn = open(-1, -1);
        if (copyTo(conn, 0) < 0) {
            return false;
        }
        long size = info.getFileSize();
        if (size > 0 && info.getHaveRead() < size) {
            return false;
        }
        finish();
        return true;
    }
}
