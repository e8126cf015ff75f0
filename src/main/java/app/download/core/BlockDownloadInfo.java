/*
 * Extends the download record with the block count, the block size, the block array and a buffered
 * index that starts at -1; toString adds the two counts and that index.
 */
package app.download.core;

public class BlockDownloadInfo extends DownloadInfo {
    public int blockNum;
    public int blockSize;
    public DownloadBlock[] blocks;
    public int bufferedIndex = -1;
    
    @Override
    public String toString() {
        StringBuilder version = new StringBuilder(super.toString());
        version.append(" blockNum=").append(blockNum);
        version.append(" blockSize=").append(blockSize);
        version.append(" bufferedIndex=").append(bufferedIndex);
        return version.toString();
    }
}
