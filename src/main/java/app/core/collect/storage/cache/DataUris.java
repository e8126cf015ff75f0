package app.core.collect.storage.cache;

import android.net.Uri;

/**
 * The provider's URIs: the table's path, then the DbHelper class that serves it.
 */
public final class DataUris {

    private DataUris() {
    }

    /** content://authority/data_collect_info/TableHelper */
    public static Uri getContentUri() {
        return Uri.parse("content://" + AuthorityHolder.getAuthority() + "/" + TableHelper.TABLE + "/"
                + TableHelper.class.getName());
    }
}
