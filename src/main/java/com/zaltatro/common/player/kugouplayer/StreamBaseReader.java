/*
 * Wraps a native stream reader behind plain Java calls, and every method except read passes
 * straight through to its native counterpart. getInstance first loads the native library and
 * returns null if that fails. The constructor hands native code a weak reference to this object.
 * read adds Java-side handling of sizes and copies the native result into a byte array.
 */
package com.zaltatro.common.player.kugouplayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class StreamBaseReader {
    public long mNativeContext;

    private native void native_close();

    private native int native_init(long objPtr);

    private native int native_open();

    private native int native_read(ByteBuffer buffer, int offset);

    private native void native_release();

    private native long native_seek(long offset, int whence);

    private native void native_setup(Object weak_this);

    private native long native_size();

    public static StreamBaseReader getInstance() {
        if (LibraryManager.loadLibrary()) {
            return new StreamBaseReader();
        }
        return null;
    }

    public StreamBaseReader() {
        native_setup(new WeakReference(this));
    }

    public void release() {
        native_release();
    }

    public void close() {
        native_close();
    }

    /**
     * Returns null for a negative count and an empty array for zero, without calling native code.
     * Otherwise native_read fills a direct buffer of numBytes and returns how many bytes it wrote,
     * or a negative value, which becomes null. For example, read(4096) with a native result of
     * 1000 gives a 1000-byte array.
     */
    public byte[] read(int numBytes) {
        if (numBytes < 0) {
            return null;
        }
        ByteBuffer retDirectBuffer = ByteBuffer.allocateDirect(numBytes);
        byte[] retBytes = null;
        if (numBytes == 0) {
            retBytes = new byte[0];
        } else {
            int ret = native_read(retDirectBuffer, numBytes);
            if (ret < 0) {
                return null;
            }
            retBytes = new byte[ret];
            // Copies from the buffer's position, which the Java side leaves at zero. A native
            // result larger than numBytes would make get throw BufferUnderflowException.
            retDirectBuffer.get(retBytes);
        }
        return retBytes;
    }

    public int open() {
        return native_open();
    }

    public int init(long nativeIODataSourcePtr) {
        return native_init(nativeIODataSourcePtr);
    }

    public long seek(long offset, int whence) {
        return native_seek(offset, whence);
    }

    public long size() {
        return native_size();
    }
}
