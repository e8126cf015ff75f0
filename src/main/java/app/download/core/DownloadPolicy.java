package app.download.core;

import java.util.List;

/**
 * Base policy: supports nothing, speed limit 1, and findTasks returns null.
 */
public class DownloadPolicy
{
    public boolean isSupported(DownloadInfo info) {
        return false;
    }
    
    public long getSpeedLimit(DownloadInfo info) {
        return 1;
    }
    
    public List<DownloadInfo> findTasks(String url, String[] alternateUrls) {
        return null;
    }
}
