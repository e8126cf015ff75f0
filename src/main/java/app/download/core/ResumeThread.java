package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Block mode: takes the next block not yet fetched (state 0; 1 while being fetched, 2 when done)
 * and fetches its byte range, until none is left. The downloaded count is the run of done blocks
 * from the start, so a resume (DownloadManager) skips exactly those.
 */
public class ResumeThread extends WorkerThread {

    public ResumeThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                        DownloadPolicy policy, DownloadInfo info) {
        super(copier, listener, task, policy, info);
    }

    @Override
    public boolean download() throws IOException {
        BlockDownloadInfo blocks = (BlockDownloadInfo) info;
        DownloadBlock block;
        while ((block = next(blocks)) != null) {
            boolean fetched = false;
            try {
                HttpURLConnection conn = open(block.startPos, block.endPos);
                fetched = conn.getResponseCode() == 206
                        && copyTo(conn, block.startPos) == block.endPos - block.startPos + 1;
            } finally {
                synchronized (info) {
                    block.state = fetched ? 2 : 0;
                }
            }
            if (!fetched) {
                return false;
            }
            done(blocks);
        }
        synchronized (info) {
            for (DownloadBlock b : blocks.blocks) {
                if (b.state != 2) {
                    return true;
                }
            }
        }
        finish();
        return true;
    }

    /** The next block to fetch, marked as being fetched; null when none is left. */
    public DownloadBlock next(BlockDownloadInfo blocks) {
        synchronized (info) {
            for (DownloadBlock b : blocks.blocks) {
                if (b.state == 0) {
                    b.state = 1;
                    return b;
                }
            }
            return null;
        }
    }

    /** Counts the run of done blocks from the start as downloaded, then reports. */
    public void done(BlockDownloadInfo blocks) {
        synchronized (info) {
            long prefix = 0;
            for (DownloadBlock b : blocks.blocks) {
                if (b.state != 2) {
                    break;
                }
                prefix = b.endPos + 1;
            }
            info.setHaveRead(prefix);
        }
        reportProgress();
    }
}
