package app.download.core;

/**
 * One block's start and end positions, identified by its index.
 */
public class DownloadBlock {
    public int index;
    public long startPos;
    public long endPos;
}
