// Stand-in for Tencent MMKV's com.tencent.mmkv.MMKV (its native libraries are Android builds that
// do not load here): only initialize, which sets up the store's folder under the app's files.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    /** Creates the store's folder and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
