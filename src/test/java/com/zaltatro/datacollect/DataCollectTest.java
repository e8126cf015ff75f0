package com.zaltatro.datacollect;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.util.AndroidRuntimeException;

import com.zaltatro.datacollect.bi.senter.CsccEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.core.AppConfig2;
import app.core.collect.storage.cache.CacheManager;
import app.core.collect.storage.cache.DataUris;
import app.core.report.NetworkReport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {

    private static final String HELPER = "/app.core.collect.storage.cache.TableHelper";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri table = Uri.parse(DataUris.getContentUri() + HELPER);

    private static ContentValues record(String type, String data) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("bussiniss", "bi");
        v.put("data", data);
        v.put("time", 1L);
        return v;
    }

    @Test
    public void providerStoresQueriesUpdatesAndDeletesRecords() {
        Uri first = resolver.insert(table, record("10033", "a=1"));
        resolver.insert(table, record("10033", "a=2"));
        assertEquals(DataUris.getContentUri() + "/1", first.toString());
        try (Cursor c = resolver.query(table, new String[]{"data"}, "type=?", new String[]{"10033"}, "_id")) {
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("a=2", c.getString(0));
        }
        ContentValues changed = new ContentValues();
        changed.put("data", "a=3");
        assertEquals(1, resolver.update(table, changed, "_id=?", new String[]{"1"}));
        Uri raw = Uri.parse("content://" + table.getAuthority() + "/rawQuery" + HELPER);
        try (Cursor c = resolver.query(raw, null, "SELECT data FROM data_collect_info WHERE _id=?", new String[]{"1"}, null)) {
            c.moveToFirst();
            assertEquals("a=3", c.getString(0));
        }
        assertEquals(2, resolver.bulkInsert(table, new ContentValues[]{record("1", "x"), record("1", "y")}));
        assertEquals(3, resolver.delete(table, "type=? OR _id=?", new String[]{"1", "2"}));
        assertEquals("vnd.android.cursor.item/data_collect_info", resolver.getType(Uri.parse(DataUris.getContentUri() + "/1" + HELPER)));
    }

    @Test
    public void memoryRecordsStayOutOfTheTableAndUnknownHelpersAreRefused() {
        ContentValues v = record("apm", "x");
        v.put("isMomeryCache", true);
        assertNull(resolver.insert(table, v));
        assertEquals("x", CacheManager.getInstance().records.get("apm").get(0).data);

        Uri bad = Uri.parse(DataUris.getContentUri() + "/no.such.Helper");
        assertNull(resolver.query(bad, null, null, null, null));
        try {
            resolver.insert(bad, record("1", "x"));
            fail();
        } catch (AndroidRuntimeException expected) {
        }
    }

    @Test
    public void networkReportBodyFollowsTheHeaderBytes() {
        AppConfig2.channel = "渠道";
        byte[] out = new NetworkReport(Collections.singletonMap("a", (Object) "é")).encode();
        AppConfig2.channel = "";
        String text = new String(out, StandardCharsets.UTF_8);
        String header = text.substring(0, text.indexOf("\r\n") + 2);
        assertEquals("{\"a\":\"é\"}", text.substring(header.length()));
        assertEquals("10", header.substring(0, header.indexOf('\t')));
    }

    @Test
    public void csccEntityParcelsTypeAndData() {
        Parcel p = Parcel.obtain();
        new CsccEntity(3, new byte[]{1, 2}, 7).writeToParcel(p, 0);
        p.setDataPosition(0);
        CsccEntity back = CsccEntity.CREATOR.createFromParcel(p);
        assertEquals(3, back.type);
        assertArrayEquals(new byte[]{1, 2}, back.data);
    }
}
