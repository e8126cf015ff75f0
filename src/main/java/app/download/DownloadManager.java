/*
 * Keeps the registry of download tasks and the start-up routine for each task. DownloadStarter.run
 * resolves the file size, creates or reuses the target file, lays out blocks for resumable block
 * downloads and sets the progress start time. It then moves the record to state 2 and then state 3
 * and launches the task's threads. Stop checks between phases let a stopped task return early.
 * taskMap and queue are shared with TaskListenerProxy and TaskResetter, which lock them before
 * changing them.
 */
package app.download;

import app.download.core.BlockDownloadInfo;
import app.download.core.DownloadBlock;
import app.download.core.DownloadListener;
import app.download.core.DownloadLog;
import app.download.core.DownloadPolicy;
import app.download.core.DownloadSettings;
import app.download.core.DownloadTask;
import app.download.core.FileSizeFetcher;
import app.download.core.NetInfo;
import app.download.core.ProgressStats;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * Required: the constructor throws IllegalArgumentException on null.
     */
    public DownloadPolicy operator;
    public DownloadListener listener;
    /** Settings given to each task the service starts; null keeps the task's own. */
    public NetInfo config;

    /**
     * Keyed by taskId; other classes synchronize on this map before removing entries or clearing
     * it.
     */
    public HashMap<String, DownloadTask> taskMap = new HashMap<>();
    /**
     * Cached pool that creates threads on demand and reuses idle ones.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * TaskResetter clears this queue while holding its lock.
     */
    public Queue<Object> queue = new LinkedList<>();

    public DownloadManager(DownloadPolicy operator) {
        this.operator = operator;
        if (this.operator == null) {
            throw new IllegalArgumentException("operator can not be null.");
        }
    }

    public class DownloadStarter implements Runnable {

        public DownloadTask task;

        public DownloadStarter(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            DownloadTask t = task;
            if (t.isStopped()) {
                //任务已停止
                return;
            }

            // Size and path come from the task's record; a non-positive size means the size is
            // unknown.
            t.fileSize = t.info.getFileSize();
            t.filePath = t.info.filePath;
            if (t.fileSize <= 0) {
                //文件长度未知，从网络获取，检测2次
                String url = t.taskId;
                boolean isMobileTraffic = t.settings.mobileNetwork;

                // If every fetch throws, this sentinel stays, so the task keeps a non-positive
                // size.
                long fileSize = Integer.MIN_VALUE;
                // Both attempts always run. The last fetch that returns sets the size, and a
                // throwing attempt leaves the earlier value in place.
                for (int i = 0; i < 2; i++) {
                    try {
                        FileSizeFetcher getter = new FileSizeFetcher(isMobileTraffic);
                        fileSize = getter.fetchSize(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                t.fileSize = fileSize;
                DownloadLog.log("fileSize", "getFileSize=" + t.fileSize);

                // Only a positive size is copied to the record. An unknown size stays
                // non-positive on the task.
                if (t.fileSize > 0) {
                    t.info.fileSize = t.fileSize;
                }
            }

            int failure = 10;
            File file = new File(t.filePath);
            // An existing file is reused as it is unless its record is in state 5, which is
            // reported before the run ends.
            if (file.exists()) {
                if (t.info.state == 5) {
                    //已下载完成
                    t.listener.onStateChanged(t.info, 5);
                    return;
                }
            } else {
                //初始化下载状态并创建文件
                t.info.setHaveRead(0);
                t.info.state = 0;

                boolean created = false;
                try {
                    String path = t.info.filePath;
                    long size = t.info.getFileSize();
                    File parentFile = new File(path).getParentFile();
                    // A path with no parent gives a null parentFile. The call then throws, and the
                    // catch treats it as a failed creation.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // Only a known size is preallocated. With an unknown size no file is created
                    // here, yet created still becomes true.
                    if (size > 0) {
                        //预先分配文件长度
                        RandomAccessFile raf = new RandomAccessFile(path, "rw");
                        raf.setLength(size);
                        raf.close();
                    }
                    created = true;
                } catch (Exception e1) {
                }

                if (!created) {
                    //文件创建失败
                    t.listener.onFailure(t.info, failure);
                    return;
                }
            }

            DownloadSettings settings = t.settings;
            boolean resume = settings.resumeEnabled;
            boolean blocks = settings.blockEnabled;
            int blockSize = settings.blockSize;
            // Re-checked because size fetching and file creation can take long enough for a stop
            // to arrive.
            if (t.isStopped()) {
                return;
            }

            if (resume) {
                if (blocks) {
                    // A block layout needs a known length, so an unknown size ends the run with
                    // failure code 11.
                    if (t.fileSize <= 0) {//文件长度未知
                        t.listener.onFailure(t.info, 11);
                        return;
                    } else {
                        // A block-enabled task's record must be a BlockDownloadInfo; otherwise
                        // this cast throws ClassCastException.
                        BlockDownloadInfo info = (BlockDownloadInfo) t.info;
                        //Initialize the info of block downloading
                        int bufferRegion = (int) (info.getHaveRead() / blockSize - 1);
                        DownloadLog.log("bufferedIndex", "bufferedIndex----->" + bufferRegion);
                        info.bufferedIndex = bufferRegion;
                        // Capped at the file size: fileSize 40000 with blockSize 100000 gives one
                        // block of 40000.
                        info.blockSize = Math.min(blockSize, (int) t.fileSize);
                        // Ceiling division: fileSize 250000 and blockSize 100000 give 3 blocks.
                        info.blockNum = (int) ((info.fileSize + info.blockSize - 1) / info.blockSize);
                        info.blocks = new DownloadBlock[info.blockNum];

                        //计算出各个下载区域
                        for (int i = 0; i < info.blockNum; i++) {
                            info.blocks[i] = new DownloadBlock();
                            // Block i covers bytes i*blockSize to (i+1)*blockSize-1 inclusive, so
                            // with 100000 block 1 spans 100000 to 199999.
                            info.blocks[i].startPos = i * info.blockSize;
                            info.blocks[i].endPos = (i + 1) * info.blockSize - 1;
                            info.blocks[i].state = i <= bufferRegion ? 2 : 0;
                        }
                        // The last block is clipped to the file end: fileSize 250000 makes block 2
                        // end at 249999 instead of 299999.
                        info.blocks[info.blockNum - 1].endPos = info.fileSize - 1;
                    }
                }
            } else {
                // Without resumeEnabled, the downloaded count resets to 0 and the download
                // restarts from the beginning.
                t.info.setHaveRead(0);
            }

            // The policy receives the record after the block layout and before any state change.
            t.policy.update(t.info);

            //Initialize the info of progress stats
            ProgressStats stats = t.info.stats;
            stats.startTime = stats.lastTime = System.currentTimeMillis();
            // For example, size 250000 with 200000 read leaves 250000 - 200000 = 50000; after a
            // reset without resume, the whole size remains.
            stats.remaining = t.info.getFileSize() - t.info.getHaveRead();

            t.info.state = 2;
            t.listener.onStateChanged(t.info, 2);

            // One thread is started, or maxThreads threads when both resumeEnabled and
            // blockEnabled are set.
            int count = 1;//number of threads to start
            if (t.settings.resumeEnabled && t.settings.blockEnabled) {
                count = t.settings.maxThreads;
            }

            // Holding the task's monitor makes the stop check, the state 3 update and the launches
            // one step for any other code that synchronizes on the task.
            synchronized (t) {
                if (t.isStopped()) {
                    return;
                }
                t.info.state = 3;
                t.policy.update(t.info);
                t.listener.onStateChanged(t.info, 3);

                // A stop between launches ends the loop, so fewer than count threads may start.
                for (int i = 0; i < count; i++) {
                    if (t.isStopped()) {
                        break;
                    } else {
                        t.startThread();
                    }
                }
            }
        }
    }
}
