package app.download.core;

/**
 * Hears a download's states (0 new, 2 prepared, 3 running and each progress step, 4 stopped,
 * 5 done) and its failures (10 file not created, 11 size unknown for blocks, 12 retries used up).
 * Does nothing unless overridden.
 */
public class DownloadListener {

    public void onStateChanged(DownloadInfo info, int state) {
    }

    public void onFailure(DownloadInfo info, int failure) {
    }
}
