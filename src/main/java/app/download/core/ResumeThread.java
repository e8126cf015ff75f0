package app.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Fetches the blocks of a BlockDownloadInfo one after another (several such threads share them).
 * A block's index field is its state: 0 to fetch, 1 being fetched, 2 written. The record's
 * downloaded bytes cover the written blocks from the first one without a gap, so a resume skips
 * exactly those.
 */
public class ResumeThread extends WorkerThread {

    public ResumeThread(StreamCopier copier, DownloadListener listener, DownloadTask task,
                        DownloadPolicy policy, DownloadInfo info) {
        super(copier, listener, task, policy, info);
    }

    @Override
    protected boolean download() throws IOException {
        BlockDownloadInfo blocks = (BlockDownloadInfo) info;
        DownloadBlock block;
        while ((block = next(blocks)) != null) {
            try {
                HttpURLConnection conn = open(block.startPos, block.endPos);
                if (conn.getResponseCode() != 206 && block.startPos > 0) {
                    conn.disconnect();
                    throw new IOException("no ranges served");
                }
                if (copy(conn, block.startPos, new ProgressCounter(false)) < 0) {
                    block.index = 0;
                    return true;
                }
            } catch (IOException e) {
                synchronized (blocks) {
                    block.index = 0;
                }
                throw e;
            }
            written(blocks, block);
        }
        synchronized (blocks) {
            for (DownloadBlock b : blocks.blocks) {
                if (b.index != 2) {
                    return true;
                }
            }
        }
        finish();
        return true;
    }

    private DownloadBlock next(BlockDownloadInfo blocks) {
        synchronized (blocks) {
            for (DownloadBlock b : blocks.blocks) {
                if (b.index == 0) {
                    b.index = 1;
                    return b;
                }
            }
            return null;
        }
    }

    /** Marks the block written and moves the gap-free count past every written block in front. */
    private void written(BlockDownloadInfo blocks, DownloadBlock block) {
        synchronized (blocks) {
            block.index = 2;
            while (blocks.bufferedIndex + 1 < blocks.blockNum && blocks.blocks[blocks.bufferedIndex + 1].index == 2) {
                blocks.bufferedIndex++;
            }
            blocks.setDownloaded(Math.min(blocks.totalLength, (long) (blocks.bufferedIndex + 1) * blocks.blockSize));
        }
        progress(true);
    }
}
