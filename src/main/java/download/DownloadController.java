package download;

import download.core.DownloadObserver;

/**
 * The service's LocalBinder implements this, and its start2 always returns true.
 */
public interface DownloadController {
    boolean start2(String id, String url, DownloadObserver observer);
}
