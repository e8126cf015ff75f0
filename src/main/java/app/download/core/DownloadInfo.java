package app.download.core;

/**
 * One download's record: what the engine's threads update and the Download table stores (its
 * columns by the same names).
 */
public class DownloadInfo {
    public long id;
    public String key;
    public String taskId;
    public String filePath;
    public String fileName;
    public String mimeType;
    /** Total length in bytes; 0 or less while unknown. */
    public long fileSize;
    public int state;
    public int classId;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    public String ext5;
    public ProgressStats stats = new ProgressStats();
    private long haveRead;

    public long getFileSize() {
        return fileSize;
    }

    /** Bytes downloaded so far. */
    public synchronized long getHaveRead() {
        return haveRead;
    }

    public synchronized void setHaveRead(long haveRead) {
        this.haveRead = haveRead;
    }

    @Override
    public String toString() {
        return "taskId=" + taskId + " filePath=" + filePath + " fileSize=" + fileSize
                + " haveRead=" + getHaveRead() + " state=" + state;
    }
}
