/*
 * A ContentProvider that picks a DbHelper from the last path segment of each URI and runs the SQL
 * call against that helper's database. The segment is a class name, which is created by reflection
 * and cached. Every method calls helperFor before anything else, and each then casts the helper to
 * TableHelper. insert can skip the database entirely, either by adding a record to CacheManager's
 * in-memory lists or by prompting MessageSender. query also accepts a raw-SQL URI pattern.
 * applyBatch and bulkInsert wrap the framework's per-row dispatch in one transaction.
 */
package com.zaltatro.datacollect.base.cache;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.AndroidRuntimeException;
import android.util.Log;

import app.core.collect.storage.cache.AuthorityHolder;
import app.core.collect.storage.cache.CacheManager;
import app.core.collect.storage.cache.CacheRecord;
import app.core.collect.storage.cache.DataUris;
import app.core.collect.storage.cache.DbHelper;
import app.core.collect.storage.cache.TableHelper;
import app.core.data.worker.MessageSender;
import app.common.tools.debug.DebugConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonProvider extends ContentProvider {
	
	/**
	 * Helper instances keyed by fully qualified class name, filled lazily by helperFor under a
	 * class-level lock.
	 */
	public Map<String, DbHelper> helpers;  
	/**
	 * Maps each full URI string to its parsed form without the last segment, so repeat calls skip
	 * the parsing.
	 */
	public ConcurrentHashMap<String, Uri> uriCache;
	/**
	 * Shared by all instances and built on the first query. Code 0 is raw SQL, code 1 is the
	 * attach pattern and code 2 is the upgrade pattern.
	 */
	public static UriMatcher uriMatcher;

	@Override
	public ContentProviderResult[] applyBatch(
			final ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		DbHelper helper = null;
		if (operations != null && operations.size() > 0)
			helper = this.helperFor(operations.get(0).getUri());
		SQLiteDatabase db = ((TableHelper)helper).dbHelper.getWritableDatabase();
		// The transaction is opened on the first operation's helper. super.applyBatch then sends
		// each operation to this provider's insert, update or delete.
		db.beginTransaction();
		ContentProviderResult[] results;
		try {
			results = super.applyBatch(operations);
			// This line is reached only if every operation succeeded. Otherwise endTransaction
			// rolls the batch back and the exception propagates.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		DbHelper helper = this.helperFor(uri);
		SQLiteDatabase db = ((TableHelper)helper).dbHelper.getWritableDatabase();
		db.beginTransaction();
		int n;
		try {
			// super.bulkInsert calls insert once per ContentValues, so all the rows commit or roll
			// back together.
			n = super.bulkInsert(uri, values);
			db.setTransactionSuccessful();
		} finally {
			// A failure while ending the transaction is printed and swallowed, so the count from
			// super is still returned.
			try {
				db.endTransaction();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DbHelper helper = this.helperFor(uri);
		Uri realUri = this.stripLastSegment(uri);
		// both the list and the single-item patterns use the info table
		int match = TableHelper.uriMatcher.match(realUri);
		if (match == 0 || match == 1) {
			((TableHelper)helper).tableName = "data_collect_info";
		}
		// Stays 0 when the database is closed or the delete throws.
		int n = 0;
		try {
			SQLiteDatabase db = ((TableHelper)helper).dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				n = db.delete(((TableHelper)helper).tableName, selection, selectionArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// Called only for its side effect: an unknown helper class makes it throw before any type
		// is returned.
		this.helperFor(uri);
		Uri realUri = this.stripLastSegment(uri);
		int i = TableHelper.uriMatcher.match(realUri);
		switch(i){
			case 0:
				return "vnd.android.cursor.dir/data_collect_info";
			case 1:
				return "vnd.android.cursor.item/data_collect_info";
			default:
				return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DbHelper helper = this.helperFor(uri);
		Uri realUri = this.stripLastSegment(uri);
		DebugConfig.log("DataCollectContentProvider", "insert db");
		// Memory-cache path: the row is buffered in CacheManager and nothing is written to the
		// database.
		if (values.containsKey("isMomeryCache")
				&& values.getAsBoolean("isMomeryCache")) {
			String type = values.getAsString("type");
			String data = values.getAsString("data");
			String bussiness = values.getAsString("bussiniss");
			long time = values.getAsLong("time");
			CacheRecord record = new CacheRecord(type, bussiness, data, time);
			CacheManager manager = CacheManager.getInstance();
			// Records are grouped by type, and each type gets its list on first use.
			List<CacheRecord> list = manager.records.get(record.type);
			if (list == null) {
				list = new ArrayList<>();
				manager.records.put(record.type, list);
			}
			list.add(record);
			return null;
		} 
		if (values.containsKey("sendATOnce")
				&& values.getAsBoolean("sendATOnce")) {
			MessageSender sender = MessageSender.INSTANCE;
			DebugConfig.log("bisdk", "sentAtOnce");
			// Posts message 1 to the sender's handler after 100 ms and inserts nothing.
			sender.handler.sendEmptyMessageDelayed(1, 100L);
			return null;
		} else {
			int match = TableHelper.uriMatcher.match(realUri);
			if (match == 0 || match == 1) {
				((TableHelper)helper).tableName = "data_collect_info";
			}
			long id = 0l;
			try {
				SQLiteDatabase db = ((TableHelper)helper).dbHelper.getWritableDatabase();
				if (db.isOpen()) {
					id = db.insert(((TableHelper)helper).tableName, null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// SQLiteDatabase.insert returns -1 on failure, and id stays 0 if the database is
			// closed or throws, so both cases return null.
			return id > 0 ? ContentUris.withAppendedId(
					DataUris.getContentUri(), id) : null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if(uriMatcher == null){
			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			uriMatcher.addURI(AuthorityHolder.getAuthority(), "rawQuery/*", 0);
			uriMatcher.addURI(AuthorityHolder.getAuthority(), "rawQueryAttach/*", 1);
			uriMatcher.addURI(AuthorityHolder.getAuthority(), "upgrateDB/*", 2);
		}
		DbHelper helper;
		try{
			// An unknown helper class is logged and reported as a null cursor instead of an
			// exception.
			helper = this.helperFor(uri);
		}catch(AndroidRuntimeException e) {
			Log.e("CommonProvider",e.getMessage());
			return null;
		}
		// Code 0 treats the selection argument as a complete SQL statement and runs it with
		// rawQuery.
		if(uriMatcher.match(uri)==0){
			SQLiteDatabase db = ((TableHelper)helper).dbHelper.getReadableDatabase();
			return db.rawQuery(selection, selectionArgs);
		}
		// Codes 1 and 2 match but return no cursor.
		if(uriMatcher.match(uri)==1){
			return null;
		}
		if(uriMatcher.match(uri)==2){
			return null;
		}
		// All other URIs go to a normal table query on the helper's current tableName.
		Uri realUri = this.stripLastSegment(uri);
		int match = TableHelper.uriMatcher.match(realUri);
		if (match == 0 || match == 1) {
			((TableHelper)helper).tableName = "data_collect_info";
		}
		Cursor cursor = null;
		try{
			SQLiteDatabase db = ((TableHelper)helper).dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				cursor =  db.query(((TableHelper)helper).tableName, projection, selection, selectionArgs, null, null, sortOrder);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return cursor;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		DbHelper helper = this.helperFor(uri);
		Uri realUri = stripLastSegment(uri);
		int match = TableHelper.uriMatcher.match(realUri);
		if (match == 0 || match == 1) {
			((TableHelper)helper).tableName = "data_collect_info";
		}
		int n = 0;
		try {
			SQLiteDatabase db = ((TableHelper)helper).dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				n = db.update(((TableHelper)helper).tableName , values, selection, selectionArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	@Override
	public boolean onCreate() {
		// Both maps must exist before helperFor or stripLastSegment run, and the framework calls
		// onCreate before any request.
		this.helpers = new HashMap<String, DbHelper>(10);
		this.uriCache = new ConcurrentHashMap<String, Uri>();
		return true;
	}
	
	// the last path segment names the helper class to instantiate
	public final DbHelper helperFor(Uri uri){
		DbHelper helper = null;
		String helperClass = uri.getLastPathSegment();
		// Locking on the class makes the lookup, creation and put atomic, so concurrent callers
		// share one helper per class name.
		synchronized (CommonProvider.class) {
			helper = helpers.get(helperClass);
			if(helper == null){
				try {
					// This requires the named class to have a public no-argument constructor and
					// to be a DbHelper.
					helper = (DbHelper) Class.forName(helperClass).newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// Any of the three reflective failures leaves helper null, and that becomes this
				// exception, which only query catches.
				if(helper == null)
					throw new AndroidRuntimeException(helperClass + " cannot be instanced.");
				// The context is attached before the helper is cached, so no caller sees a helper
				// without one.
				helper.attachContext(this.getContext());
				helpers.put(helperClass, helper);
			}
		}
		return helper;
	}
	
	public final Uri stripLastSegment(Uri uri){
		final String key = uri.toString();
		Uri ret = uriCache.get(key);
		if(ret == null){
			String realUri = key.substring(0, key.lastIndexOf("/"));
			ret = Uri.parse(realUri);
			uriCache.put(key, ret);
		}
		return ret;
	}
	
}
