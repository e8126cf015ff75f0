/*
 * Stores DownloadInfo records in the Download table through the shared DatabaseManager helper.
 * insert writes a new row and returns its id. query maps each matching row back into a record.
 * update rewrites a row found by its key.
 */
package download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.download.core.DownloadPolicy;
import app.download.core.DownloadInfo;

public class DownloadDao extends DownloadPolicy {
    public Context context;

    public DownloadDao(Context context) {
        this.context = context;
    }

    /**
     * Rewrites every stored column except key and _id in rows whose key matches. A null key
     * returns false without touching the database.
     */
    @Override
    public boolean update(final DownloadInfo record) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        String key = record.key;
        long rows;
        if (key != null) {
            String[] params = {key};
            ContentValues values = new ContentValues();
            values.put("filePath", record.filePath);
            values.put("fileName", record.fileName);
            values.put("fileSize", record.getFileSize());
            values.put("mimeType", record.mimeType);
            values.put("haveRead", record.getHaveRead());
            values.put("state", record.state);
            values.put("classid", record.classId);
            values.put("ext1", record.ext1);
            values.put("ext2", record.ext2);
            values.put("ext3", record.ext3);
            values.put("ext4", record.ext4);
            values.put("ext5", record.ext5);
            // update returns the count of rows changed, so a key with no stored row gives 0 and
            // the method returns false.
            rows = manager.helper.getWritableDatabase().update("Download", values, "key = ? ", params);
        } else {
            rows = -1L;
        }
        return rows > 0;
    }

    /**
     * Reads all columns for the given selection and returns one DownloadInfo per row, in cursor
     * order. The result is an empty list when nothing matches, and null only if the cursor is
     * null. createAt and modifiedAt are not read.
     */
    @Override
    public List<DownloadInfo> query(String selection, String[] args) {
        SQLiteDatabase db = DatabaseManager.getInstance(context).helper.getWritableDatabase();
        Cursor cursor = db.query("Download", null, selection, args, null, null, null);
        List<DownloadInfo> res = null;
        if (cursor != null) {
            res = new ArrayList<>(cursor.getCount());
            // On an empty cursor moveToFirst leaves it past the end, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DownloadInfo record = new DownloadInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                record.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                record.filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                record.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
                record.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("fileSize"));
                record.setHaveRead(cursor.getLong(cursor.getColumnIndexOrThrow("haveRead")));
                record.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimeType"));
                record.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                record.key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
                record.classId = cursor.getInt(cursor.getColumnIndexOrThrow("classid"));
                record.ext1 = cursor.getString(cursor.getColumnIndexOrThrow("ext1"));
                record.ext2 = cursor.getString(cursor.getColumnIndexOrThrow("ext2"));
                record.ext3 = cursor.getString(cursor.getColumnIndexOrThrow("ext3"));
                record.ext4 = cursor.getString(cursor.getColumnIndexOrThrow("ext4"));
                record.ext5 = cursor.getString(cursor.getColumnIndexOrThrow("ext5"));
                res.add(record);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return res;
    }

    /**
     * Writes every field, including key, and returns the new row id, or -1 if SQLite rejects the
     * insert. createAt and modifiedAt are left null.
     */
    @Override
    public long insert(DownloadInfo record) {
        DatabaseManager manager = DatabaseManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("filePath", record.filePath);
        values.put("fileName", record.fileName);
        values.put("fileSize", record.getFileSize());
        values.put("mimeType", record.mimeType);
        values.put("haveRead", record.getHaveRead());
        values.put("state", record.state);
        values.put("key", record.key);
        values.put("classid", record.classId);
        values.put("ext1", record.ext1);
        values.put("ext2", record.ext2);
        values.put("ext3", record.ext3);
        values.put("ext4", record.ext4);
        values.put("ext5", record.ext5);
        return manager.helper.getWritableDatabase().insert("Download", null, values);
    }
}
