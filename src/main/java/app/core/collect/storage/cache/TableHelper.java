/*
 * Gives the data-collection provider its database and URI routing. The static matcher returns 0
 * for the table's path and 1 for that path followed by a numeric id. attachContext stores the
 * context and then builds the SQLite helper for data_collect.db, so dbHelper stays null until it
 * runs.
 */
package app.core.collect.storage.cache;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The collected data's database (data_collect.db) and its table data_collect_info; the matcher
 * tells the table's URI (0) from one row's (1).
 */
public class TableHelper extends DbHelper {

    public static final String TABLE = "data_collect_info";
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AuthorityHolder.getAuthority(), TABLE, 0);
        // The # takes one numeric segment: data_collect_info/42 matches 1, while
        // data_collect_info/abc matches nothing.
        uriMatcher.addURI(AuthorityHolder.getAuthority(), TABLE + "/#", 1);
    }

    public SQLiteOpenHelper dbHelper;
    public String tableName = TABLE;

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        dbHelper = new SQLiteOpenHelper(context, "data_collect.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "type TEXT,data TEXT,bussiniss TEXT,time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
