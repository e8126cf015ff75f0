package download;

import app.download.core.DownloadListener;

/**
 * The service's LocalBinder implements this, and its start always returns true.
 */
public interface DownloadController {
    boolean start(String url, String path, DownloadListener observer);
}
