/*
 * Runs CommonProvider under the app's authority and reaches it only through the ContentResolver.
 * The URI carries the table, an optional row id and a helper class name. An unknown helper gets
 * null from query and an exception from insert. Rows go to the data_collect_info table unless a
 * flag in the ContentValues diverts them: one keeps the record in CacheManager's memory map, the
 * other hands it to the message sender at once. A final test round-trips CsccEntity through a
 * Parcel.
 */
package com.zaltatro.datacollect.base.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;

import app.core.collect.storage.cache.AuthorityHolder;
import app.core.collect.storage.cache.CacheManager;
import app.core.collect.storage.cache.DataUris;
import app.core.collect.storage.cache.TableHelper;
import app.core.data.worker.CacheModel;
import app.core.data.worker.MessageSender;
import app.core.data.worker.UploadRequest;
import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonProviderTest {

    private final String authority = AuthorityHolder.getAuthority();
    private final Uri table = DataUris.getContentUri();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // A fresh provider instance is registered for the authority, so the resolver routes to it
        // in every test.
        Robolectric.setupContentProvider(CommonProvider.class, authority);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * The keys must match the table's column names, so they are kept exactly as written.
     */
    private static ContentValues record(String type, String data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        values.put("bussiniss", "bi");
        values.put("time", 1L);
        return values;
    }

    private int count() {
        // Counts every row of the table, and try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void insertedRecordsQueryBackAndAnUnknownHelperIsRefused() {
        assertNotNull(resolver.insert(table, record("play", "a")));
        assertNotNull(resolver.insert(table, record("play", "b")));
        try (Cursor cursor = resolver.query(table, new String[]{"data"}, "type = ?", new String[]{"play"}, "_id")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("a", cursor.getString(0));
        }
        // On the rawQuery path the selection is run as a whole SQL statement with its args bound,
        // and the helper's class name ends the path.
        Uri raw = Uri.parse("content://" + authority + "/rawQuery/" + TableHelper.class.getName());
        try (Cursor cursor = resolver.query(raw, null, "SELECT count(*) FROM data_collect_info WHERE data = ?", new String[]{"b"}, null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }

        Uri unknown = Uri.parse("content://" + authority + "/data_collect_info/no.such.Helper");
        // An unknown helper answers null to query but throws on insert, so callers must handle
        // both.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertThrows(AndroidRuntimeException.class, () -> resolver.insert(unknown, record("play", "c")));
    }

    @Test
    public void theUriGivesTheTypeAndTheFlagsKeepInMemoryOrSendAtOnce() {
        // Without an id the type is the dir form, and with an id segment before the helper it is
        // the item form.
        assertEquals("vnd.android.cursor.dir/data_collect_info", resolver.getType(table));
        Uri item = Uri.parse("content://" + authority + "/data_collect_info/7/" + TableHelper.class.getName());
        assertEquals("vnd.android.cursor.item/data_collect_info", resolver.getType(item));

        ContentValues memory = record("memory", "m");
        memory.put("isMomeryCache", true);
        // With the memory flag, insert returns null and the record lands only in CacheManager's
        // map, keyed by its type, so the table stays empty.
        assertNull(resolver.insert(table, memory));
        assertEquals("m", CacheManager.getInstance().records.get("memory").get(0).data);
        assertEquals(0, count());

        BackendServer backend = BackendServer.get();
        MessageSender sender = MessageSender.INSTANCE;
        Handler running = sender.handler;
        // The sender's handler is swapped for one on the main looper so idling runs the send in
        // this thread, and the finally restores the original even if an assertion fails.
        sender.handler = sender.new SendHandler(Looper.getMainLooper());
        try {
            // A cached upload request is queued first. After the flagged insert, the last backend
            // event carries the record's type "now" as its code.
            CacheModel.INSTANCE.add(new UploadRequest(backend.baseUrl + "bi/now", Collections.singletonMap("data", "x")));
            ContentValues now = record("now", "n");
            now.put("sendATOnce", true);
            assertNull(resolver.insert(table, now));
            // 100 ms of looper time lets the send run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("now", backend.events.get(backend.events.size() - 1).get("code"));
        } finally {
            sender.handler = running;
        }
        // Neither flagged record was written to the table.
        assertEquals(0, count());
    }

    @Test
    public void csccEntityParcelsTypeDataAndVersion() {
        android.os.Parcel p = android.os.Parcel.obtain();
        // Type 3, the data bytes and version 7 must come back in the same fields, and
        // setDataPosition(0) rewinds the parcel before it is read.
        new com.zaltatro.datacollect.bi.senter.CsccEntity(3, new byte[]{1, 2}, 7).writeToParcel(p, 0);
        p.setDataPosition(0);
        com.zaltatro.datacollect.bi.senter.CsccEntity back = com.zaltatro.datacollect.bi.senter.CsccEntity.CREATOR.createFromParcel(p);
        assertEquals(3, back.type);
        org.junit.Assert.assertArrayEquals(new byte[]{1, 2}, back.data);
        assertEquals(7, back.version);
    }
}
