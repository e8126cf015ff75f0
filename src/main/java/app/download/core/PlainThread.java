package app.download.core;

import java.io.IOException;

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
        return copyWhole(open(-1, -1), 0);
    }
}
