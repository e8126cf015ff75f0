package app.download.core;

/**
 * The record of one download, as the engine runs it and the Download table stores it.
 * downloaded is the byte count written from the start of the file without a gap, so a resume
 * continues from it; totalLength is the file's size (0 while unknown).
 */
public class DownloadInfo {

    public long id;
    public String key;
    public String taskId;
    public String filePath;
    public String fileName;
    public String mimeType;
    public long totalLength;
    public int state;
    public int classId;
    public String ext1, ext2, ext3, ext4, ext5;
    public final ProgressStats stats = new ProgressStats();

    private volatile long downloaded;

    public DownloadInfo() {
    }

    public long getSize() {
        return totalLength;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + " key=" + key + " filePath=" + filePath + " state=" + state
                + " downloaded=" + downloaded + "/" + totalLength + "}";
    }
}
