/*
 * Owns a native audio pipe object: construction loads the library and sets up the native side, and
 * release tears it down. Both catch UnsatisfiedLinkError, so a missing native method leaves the
 * object inert instead of throwing.
 */
package com.zaltatro.common.player.kugouplayer;

public class AudioPipe {
    public long mNativeContext;

    public native void native_setup();
    public native void native_release();

    /**
     * AudioPipe constructor
     */
    public AudioPipe() {
        mNativeContext = 0;
        LibraryManager.loadLibrary();
        try {
            native_setup();
        } catch (UnsatisfiedLinkError e) {
            
        }
    }
    
    /**
     * Release native resource
     */
    public void release() {
        try {
            native_release();
        } catch (UnsatisfiedLinkError e) {
            
        }
    }
}
