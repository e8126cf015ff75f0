package com.zaltatro.common.player.kugouplayer;

import android.util.Log;

/**
 * Loads the native player library once for the classes of this package.
 */
public class LibraryManager {
    public static final String LIB_PLAYER = "playercore";
    private static boolean sLoadSuccess = false;

    /**
     * Returns whether the library is loaded; a failed load is tried again on the next call.
     */
    public static synchronized boolean loadLibrary() {
        if (!sLoadSuccess) {
            try {
                System.loadLibrary(LIB_PLAYER);
                sLoadSuccess = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e("KugouPlayer", "loadLibrary " + LIB_PLAYER + " failed: " + e);
            }
        }
        return sLoadSuccess;
    }
}
