/*
 * Global storage and network settings: two directories under external storage and a base URL whose
 * scheme follows useHttp.
 */
package app.storage;

import android.os.Environment;

public final class StorageConfig {

    public static boolean debugMode = false;

    public static boolean useHttp = false;

    public static String baseUrl = null;

    public static final String SHANBAO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/shanbao/";

    public static final String SONG_CACHE_DIR=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/songCache";


    static {
        // Computed once when the class loads, so changing useHttp later leaves baseUrl unchanged.
        baseUrl = useHttp?"http://vsinger.musicapp.example/":"https://vsinger.musicapp.example/";
    }

}
