package app.download.core;

/**
 * One block's start and end positions, and its state: 0 not fetched, 1 being fetched, 2 done.
 */
public class DownloadBlock {
    public int state;
    public long startPos;
    public long endPos;
}
