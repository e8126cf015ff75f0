package app.core.collect.storage.cache;

import android.net.Uri;

/**
 * The provider's URI of the collected records (data_collect_info); a row's URI appends its id.
 */
public final class DataUris {

    private DataUris() {
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + AuthorityHolder.getAuthority() + "/" + TableHelper.TABLE);
    }
}
