/*
 * Opens download_file.db at version 1 and creates its single Download table the first time the
 * database is opened.
 */
package download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "download_file.db";
    private static final int DATABASE_VERSION = 1;


    public DownloadDbHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, the value insert returns; key has no
        // unique constraint, so several rows can share a key.
        String sql = "CREATE TABLE IF NOT EXISTS Download (_id INTEGER PRIMARY KEY,key TEXT,filePath TEXT,fileName TEXT,fileSize INTEGER,haveRead INTEGER,mimeType TEXT,state INTEGER,classid INTEGER,ext1 TEXT,ext2 TEXT,ext3 TEXT,ext4 TEXT,ext5 TEXT,createAt INTEGER,modifiedAt INTEGER);";
        db.execSQL(sql);

    }

    /**
     * Because onUpgrade is empty, raising DATABASE_VERSION would keep the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
