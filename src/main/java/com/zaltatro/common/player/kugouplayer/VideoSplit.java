/*
 * Wraps a native component that opens a video by path and reports picture size, picture dimensions
 * and duration. getPicture fills a caller-supplied byte array for a given time. create loads the
 * native library first and returns null if that fails, and the constructor hands native code a
 * weak reference to this object. byteArrayToIntArray turns such byte data into little-endian ints.
 */
package com.zaltatro.common.player.kugouplayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VideoSplit {
    public long mNativeContext = 0;

    public final native int native_open(Object obj);

    public final native void native_close();

    public final native void native_release();

    public final native void native_setup(Object obj);

    public final native int native_getPictureHeight();

    public final native int native_getPictureWidth();

    public final native int native_getPictureSize();

    public final native long native_getDurationMs();

    public final native int native_getPicture(long time, Object obj);

    public static VideoSplit create() {
        if (LibraryManager.loadLibrary()) {
            return new VideoSplit();
        }
        return null;
    }


    public VideoSplit() {
        native_setup(new WeakReference(this));
    }

    public int open(String path) {
        return native_open(path);
    }

    public void close() {
        native_close();
    }

    public void release() {
        native_release();
    }

    public int getPictureHeight() {
        return native_getPictureHeight();
    }

    public int getPictureWidth() {
        return native_getPictureWidth();
    }

    public int getPictureSize() {
        return native_getPictureSize();
    }

    public long getDurationMs() {
        return native_getDurationMs();
    }

    public int getPicture(long usTime, byte[] buffer) {
        return native_getPicture(usTime, buffer);
    }

    /**
     * Reads little-endian 32-bit ints and drops any trailing 1 to 3 bytes. For example, 10 bytes
     * give 2 ints, and the bytes 01 00 00 00 give 1. Null or fewer than 4 bytes returns null.
     */
    public static int[] byteArrayToIntArray(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 4) {
            return null;
        }
        int newLen = byteArray.length - (byteArray.length % 4);
        int[] intArray = new int[(newLen / 4)];
        ByteBuffer.wrap(byteArray, 0, newLen).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(intArray);
        return intArray;
    }
}
