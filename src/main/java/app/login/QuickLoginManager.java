package app.login;

import android.database.Cursor;
import android.net.Uri;

import com.zaltatro.shanbao.App;

/**
 * Holds the callback of the login in progress and reads the quick-login token that the partner
 * app shares.
 */
public final class QuickLoginManager {
    /** The partner app's provider of the quick-login token (a JSON object with kg_userId). */
    public static final Uri TOKEN_URI = Uri.parse("content://com.zaltatro.android.quicklogin/token");

    private static final QuickLoginManager instance = new QuickLoginManager();

    public LoginCallback callback;
    /** The partner user id read from the last token. */
    public int partnerUserId;

    public static QuickLoginManager getInstance() {
        return instance;
    }

    /**
     * The token JSON from the partner app, or "" when it has none. Throws when the partner's
     * provider can't be reached.
     */
    public String readQuickLoginToken() {
        Cursor cursor = App.application.getContentResolver().query(TOKEN_URI, null, null, null, null);
        if (cursor == null) {
            throw new IllegalStateException("no quick login provider");
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
