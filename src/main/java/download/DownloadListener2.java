/*
 * Receives a new state value together with the affected DownloadInfo.
 */
package download;

public interface DownloadListener2 {
    void onStateChanged(int state, DownloadInfo info);
}
