package app.download.core;

import java.util.Hashtable;

/**
 * A download's network settings (DownloadTask.applySettings copies them into DownloadSettings).
 * These defaults resume in blocks of 64 KiB with 3 threads; a config for a service overrides them.
 */
public class NetInfo {

    /** Block size in bytes. */
    public int getMaxConnections() {
        return 64 * 1024;
    }

    /** Threads that fetch blocks at once. */
    public int getMaxRetries() {
        return 3;
    }

    public NetworkType getNetworkType() {
        return NetworkType.UNKNOWN;
    }

    /** Continue from the bytes already written (ranged requests). */
    public boolean isWifiOnly() {
        return true;
    }

    /** Passed to the size fetch: the transfer goes over mobile traffic (longer timeouts). */
    public boolean isResumeSupported() {
        return false;
    }

    /** Connect and read timeout of each request. */
    public long getTimeoutMillis() {
        return 10000;
    }

    public int getBufferSize() {
        return 16384;
    }

    /** Extra request headers. */
    public Hashtable<String, String> getHeaders() {
        return new Hashtable<>();
    }

    /** On 2G, fetch in blocks even when not asked to. */
    public boolean isSlowNetworkOverride() {
        return false;
    }

    /** Split into blocks (with isWifiOnly). */
    public boolean isMeteredAllowed() {
        return true;
    }

    /** Whether a download may run now (a network is there). */
    public boolean isAllowed() {
        return true;
    }
}
