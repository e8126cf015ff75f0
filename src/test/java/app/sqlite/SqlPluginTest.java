/*
 * Drives the sqflite method channel from Java the way Dart would, sending each call through
 * DartReply.call on "com.tekartik.sqflite" and checking the reply's kind, code, message and value.
 * setUp starts a FlutterBoost engine, opens "songs.db" and creates the song table. The database id
 * from openDatabase is then added to every later call by call(), and @After closes the database.
 * The tests cover plain statements, batches with and without an open Dart transaction, and the
 * error replies.
 */
package app.sqlite;

import com.idlefish.flutterboost.FlutterBoost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.DartReply;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SqlPluginTest {
    /**
     * The handle that openDatabase answered, sent back unchanged with every call so the plugin can
     * find the open database.
     */
    private Object id;

    @Before
    public void openAndCreate() {
        // The engine must start IMMEDIATELY so the channel has a handler before the first call;
        // the route callback is empty because no page is ever opened.
        FlutterBoost.instance().init(new FlutterBoost.ConfigBuilder(RuntimeEnvironment.getApplication(), (c, url, p, r, e) -> { })
                .whenEngineStart(FlutterBoost.ConfigBuilder.IMMEDIATELY).build());
        id = ((Map<?, ?>) DartReply.call("com.tekartik.sqflite", "openDatabase", Collections.singletonMap("path", "songs.db")).value).get("id");
        assertEquals("success", call("execute", "sql", "CREATE TABLE song (id INTEGER PRIMARY KEY, name TEXT, plays INTEGER)").kind);
    }

    @After
    public void close() {
        call("closeDatabase");
    }

    /**
     * id is put after the caller's pairs, so any "id" a caller passes is overwritten with the open
     * database's handle.
     */
    private DartReply call(String method, Object... keysAndValues) {
        Map<String, Object> args = map(keysAndValues);
        args.put("id", id);
        return DartReply.call("com.tekartik.sqflite", method, args);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps the later value.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private Object count() {
        // The query reply holds "rows" as a list of rows, each a list of column values, so one row
        // counted as 1 comes back as [[1]].
        return ((Map<?, ?>) call("query", "sql", "SELECT count(*) FROM song").value).get("rows");
    }

    @Test
    public void insertsWithArgumentsQueriesUpdatesAndCloses() {
        // insert answers the new rowid as a Long: 1, then 2, for the table that setUp just
        // created.
        assertEquals(1L, call("insert", "sql", "INSERT INTO song (name, plays) VALUES (?, ?)", "arguments", Arrays.asList("a", 3)).value);
        assertEquals(2L, call("insert", "sql", "INSERT INTO song (name, plays) VALUES (?, ?)", "arguments", Arrays.asList("b", 5)).value);
        // The bound 4 drops "a" (3 plays) and keeps "b" (5 plays).
        DartReply rows = call("query", "sql", "SELECT name, plays FROM song WHERE plays > ?", "arguments", Arrays.asList(4));
        assertEquals(Arrays.asList("name", "plays"), ((Map<?, ?>) rows.value).get("columns"));
        // Integers sent as Integer come back from a query as Long, so the row is ("b", 5L).
        assertEquals(Arrays.asList(Arrays.asList("b", 5L)), ((Map<?, ?>) rows.value).get("rows"));
        // update answers the number of changed rows, here both rows, as an Integer rather than a
        // Long.
        assertEquals(2, call("update", "sql", "UPDATE song SET plays = ?", "arguments", Arrays.asList(9)).value);
        assertEquals("success", call("closeDatabase").kind);
        // After closing, a call on the same id answers an error whose message is "database_closed
        // " followed by the id.
        assertEquals("database_closed " + id, call("query", "sql", "SELECT 1").message);
    }

    @Test
    public void batchAnswersEachOperationAndIsUndoneWholeOnAnError() {
        // A batch answers one entry per operation, in order: the rowid for insert, null for
        // execute, and the result map for query.
        DartReply done = call("batch", "operations", Arrays.asList(
                map("method", "insert", "sql", "INSERT INTO song (name) VALUES (?)", "arguments", Arrays.asList("a")),
                map("method", "execute", "sql", "DELETE FROM song WHERE name = 'x'"),
                map("method", "query", "sql", "SELECT name FROM song")));
        List<?> answers = (List<?>) done.value;
        assertEquals(1L, answers.get(0));
        assertEquals(null, answers.get(1));
        assertEquals(Arrays.asList(Arrays.asList("a")), ((Map<?, ?>) answers.get(2)).get("rows"));

        // The second insert names a missing table, so the whole batch answers sqlite_error and the
        // insert of 'b' is undone; count stays [[1]], which is only the earlier 'a'.
        DartReply failed = call("batch", "operations", Arrays.asList(
                map("method", "insert", "sql", "INSERT INTO song (name) VALUES ('b')"),
                map("method", "insert", "sql", "INSERT INTO missing VALUES (1)")));
        assertEquals("sqlite_error", failed.code);
        assertEquals(Arrays.asList(Arrays.asList(1L)), count());
    }

    @Test
    public void batchInsideTheDartTransactionLeavesTheOutcomeToIt() {
        // inTransaction true marks that the Dart side has opened the transaction itself.
        call("execute", "sql", "BEGIN", "inTransaction", true);
        DartReply failed = call("batch", "operations", Arrays.asList(
                map("method", "insert", "sql", "INSERT INTO song (name) VALUES ('b')"),
                map("method", "update", "sql", "UPDATE missing SET a = 1")));
        // Only the kind is checked. Inside the Dart transaction the batch does not roll back, so
        // the insert of 'b' survives and COMMIT keeps it, giving a count of [[1]].
        assertEquals("error", failed.kind);
        call("execute", "sql", "COMMIT", "inTransaction", false);
        assertEquals(Arrays.asList(Arrays.asList(1L)), count());
    }

    @Test
    public void errorsAreAnswered() {
        // setUp already created song, so a second CREATE fails.
        assertEquals("sqlite_error", call("execute", "sql", "CREATE TABLE song (id)").code);
        assertEquals("sqlite_error", call("query", "sql", "SELEC 1").code);
        // A method the plugin does not know answers notImplemented rather than an error.
        assertEquals("notImplemented", call("vacuum").kind);
        // closeDatabase is refused as an operation inside a batch.
        assertEquals("sqlite_error", call("batch", "operations", Arrays.asList(map("method", "closeDatabase"))).code);
        // A read-only open cannot create the file in a missing directory, so it answers
        // sqlite_error.
        assertEquals("sqlite_error", DartReply.call("com.tekartik.sqflite", "openDatabase",
                map("path", "/nonexistent/dir/x.db", "readOnly", true)).code);
    }
}
