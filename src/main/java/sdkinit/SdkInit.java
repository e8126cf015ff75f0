package sdkinit;

import android.util.Log;

/**
 * Called from the static initialiser of each hook SDK class; the first call marks the SDK as loaded.
 */
public class SdkInit {

    private static volatile boolean inited;

    public static void init() {
        if (inited) {
            return;
        }
        inited = true;
        Log.d("SdkInit", "hook sdk loaded");
    }
}
