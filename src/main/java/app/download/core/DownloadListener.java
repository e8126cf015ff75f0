package app.download.core;

/**
 * Told of a download's states (2 prepared, 3 running, 4 stopped, 5 done) and failures (10 file not
 * created, 11 size unknown in block mode, 12 retries used up); does nothing unless overridden.
 */
public class DownloadListener {

    public void onStateChanged(DownloadInfo info, int state) {
    }

    public void onFailure(DownloadInfo info, int failure) {
    }
}
