package app.core.collect.storage.cache;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The collected records' database (data_collect.db) and the table the provider works on. URIs
 * name it as content://AUTHORITY/data_collect_info[/id]/app.core.collect.storage.cache.TableHelper.
 */
public class TableHelper extends DbHelper {

    public static final String TABLE = "data_collect_info";

    /** 0: all records, 1: one record by id (matched on the URI without the helper segment). */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AuthorityHolder.getAuthority(), TABLE, 0);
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
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, bussiniss TEXT, data TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
