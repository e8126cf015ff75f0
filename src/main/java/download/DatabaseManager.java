/*
 * Holds one process-wide DownloadDbHelper, created on the first getInstance call. getInstance is
 * synchronized, so concurrent first callers get the same instance, and the context from that first
 * call is the one kept.
 */
package download;

import android.content.Context;

public class DatabaseManager {
    public DownloadDbHelper helper;
    public static DatabaseManager instance = null;

    public DatabaseManager(Context context){
        this.helper = new DownloadDbHelper(context);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }
}
