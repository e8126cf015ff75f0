package download;

import app.download.core.DownloadListener;

/**
 * The service's LocalBinder implements this, and its start2 always returns true.
 */
public interface DownloadController {
    boolean start2(String id, String url, DownloadListener observer);
}
