/*
 * Copies an input stream into a RandomAccessFile in chunks, reports each written chunk to a
 * WorkerThread.ProgressCounter and stops once DownloadTask.stop sets cancelled. The file is closed
 * on every return, so each call needs a fresh RandomAccessFile positioned where writing should
 * start.
 */
package app.download.core;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class StreamCopier {
    public boolean cancelled;

    public DownloadInfo info;
    public DownloadListener listener;
    public int bufferSize;
    
    public StreamCopier(DownloadInfo info, DownloadListener listener) {
        this.info = info;
        this.listener = listener;
        // Default chunk size; a 40000-byte stream takes at least three reads.
        bufferSize = 16384;
        
        int state = info.state;
    }
    
    // Returns the number of bytes copied, or -1 if cancelled or failed.
    public final long copyStream(InputStream input, RandomAccessFile raf, ProgressListener progressListener) {
        long total = 0;
        try {
            BufferedInputStream in = new BufferedInputStream(input);
            int count = 0;
            byte[] buffer = new byte[bufferSize];
            do {
                count = in.read(buffer);
                if (count == -1) {
                    return total;
                }
                total += count;
                try {
                	raf.write(buffer, 0, count);
                    if (progressListener == null) {
                        // In a do-while, continue jumps to the cancelled check, so cancellation is
                        // seen with or without a listener.
                        continue;
                    }
                } catch (Exception e) {
                    // A failed write fails the copy, so no bytes missing from the file count as copied.
                    return -1;
                }
                // Any other listener type throws here, outside the inner try, so the outer catch
                // returns -1.
                WorkerThread.ProgressCounter counter = (WorkerThread.ProgressCounter) progressListener;
                try {
                    counter.onBytesWritten(count);
                } catch (Exception e) {
                }
            } while (!cancelled);
            // Reached only after cancelled is set; bytes already written stay in the file, but the
            // result is -1.
            return -1;
        } catch (Exception e) {
            return -1;
        } finally {
        	try {
        		raf.close();
        	}catch(Exception e){}
            
        }
    }
    
    public static interface ProgressListener {
    }
}
