/*
 * Callback for a download's progress, its completed file path, and failure.
 */
package download;

public interface DownloadCallback {
    void onProgress(int progress);

    boolean onComplete(String filePath);

    void onError();
}
