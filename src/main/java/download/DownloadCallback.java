package download;

/**
 * onError passes no cause, so callers get no failure details.
 */
public interface DownloadCallback {
    void onProgress(int progress);

    boolean DownloaderComplete(String filePath);

    void onError();
}
