package com.zaltatro.common.player.kugouplayer;

/**
 * Process-wide settings of the native library.
 */
public class JniGlobal {

    /**
     * Hands the app's event listener to the native library, which reports its events through it.
     * Does nothing when the library cannot be loaded.
     */
    public static void setEventListen(Object listener) {
        if (LibraryManager.loadLibrary()) {
            _setEventListen(listener);
        }
    }

    private static native void _setEventListen(Object listener);
}
