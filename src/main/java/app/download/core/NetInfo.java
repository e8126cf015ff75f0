package app.download.core;

import java.util.Hashtable;

/**
 * A task's download settings (DownloadTask.applySettings copies them into DownloadSettings): one
 * plain thread with no resume, unless a subclass such as download.DownloadConfig says otherwise.
 */
public class NetInfo {

    /** Bytes read per chunk. */
    public int getBufferSize() {
        return 16384;
    }

    /** Split the file into blocks fetched by several threads (needs isResumeEnabled). */
    public boolean isBlockEnabled() {
        return false;
    }

    /** Passed to FileSizeFetcher: the size is asked over a mobile network. */
    public boolean isMobileNetwork() {
        return false;
    }

    public boolean hasNetwork() {
        return true;
    }

    public NetworkType getNetworkType() {
        return NetworkType.UNKNOWN;
    }

    /** On 2G, turns on both resume and blocks. */
    public boolean isProxyEnabled() {
        return false;
    }

    /** Keep what was downloaded and continue from it (ranged requests). */
    public boolean isResumeEnabled() {
        return false;
    }

    /** Block size in bytes, in block mode. */
    public int getBlockSize() {
        return 0;
    }

    /** Milliseconds to wait before a failed request is tried again. */
    public long getRetryDelay() {
        return 0;
    }

    /** Threads started in block mode. */
    public int getMaxThreads() {
        return 1;
    }

    /** Request headers sent with every request. */
    public Hashtable<String, String> getHeaders() {
        return new Hashtable<>();
    }
}
