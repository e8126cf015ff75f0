package app.download.core;

import java.util.List;

/**
 * Where the download records are kept: this base stores nothing (update gives false, insert
 * gives row id 1 and query null); download.DownloadDao keeps them in the database.
 */
public class DownloadPolicy
{
    public boolean update(DownloadInfo info) {
        return false;
    }
    
    public long insert(DownloadInfo info) {
        return 1;
    }
    
    public List<DownloadInfo> query(String selection, String[] args) {
        return null;
    }
}
