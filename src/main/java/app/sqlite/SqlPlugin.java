package app.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.HandlerThread;

import app.sqlite.operation.QueryWrapper;
import app.sqlite.operation.ResultWrapper;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SQLite plugin of the Flutter side (channel "com.tekartik.sqflite"). openDatabase (path,
 * readOnly) answers {"id"}; with that "id": execute (sql, arguments, inTransaction), insert and
 * update (sql, arguments; the row id, the changed count), query (sql, arguments; {"columns",
 * "rows"}), batch (operations: maps with method, sql, arguments; the list of their answers) and
 * closeDatabase. All but openDatabase run in order on one database thread.
 */
public class SqlPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Guards the open databases.
     */
    public static final Object lock = new Object();

    private final Map<Integer, SqlSession> sessions = new HashMap<>();
    private int lastId;
    private Context context;
    private Handler handler;

    /**
     * The reply to one call, as the tasks hold it.
     */
    public interface Result extends MethodChannel.Result {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "com.tekartik.sqflite").setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result reply) {
        Result result = new Result() {
            @Override public void success(Object value) { reply.success(value); }
            @Override public void error(String code, String message, Object details) { reply.error(code, message, details); }
            @Override public void notImplemented() { reply.notImplemented(); }
        };
        if ("openDatabase".equals(call.method)) {
            open(call, result);
            return;
        }
        Number id = call.argument("id");
        SqlSession session;
        synchronized (lock) {
            session = id == null ? null : sessions.get(id.intValue());
        }
        Runnable task = task(call, result, session);
        if (task == null) {
            result.notImplemented();
        } else if (session == null) {
            result.error("sqlite_error", "database_closed " + id, null);
        } else {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("SqlPlugin");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            handler.post(task);
        }
    }

    private Runnable task(MethodCall call, Result result, SqlSession session) {
        switch (String.valueOf(call.method)) {
            case "execute": return new SqlQueryTask(this, session, call, result);
            case "insert":
            case "update": return new ExecuteTask(this, call, result, session);
            case "query": return new CallHandlerTask(this, call, result, session);
            case "batch": return new BatchTask(this, call, result, session);
            case "closeDatabase": return new LockedCallbackTask(this, session, result);
            default: return null;
        }
    }

    /**
     * Opens (a writable one is created if missing) the database at "path", a name alone being
     * taken in the app's database folder.
     */
    private void open(MethodCall call, Result result) {
        String path = call.argument("path");
        boolean writable = !Boolean.TRUE.equals(call.argument("readOnly"));
        SqlSession session;
        synchronized (lock) {
            try {
                File file = new File(path).isAbsolute() ? new File(path) : context.getDatabasePath(path);
                session = new SqlSession(file.getPath(), ++lastId, writable,
                        writable ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READONLY);
                if (writable) file.getParentFile().mkdirs();
                session.database = SQLiteDatabase.openDatabase(session.path, null, session.flags,
                        writable ? null : new NoOpErrorHandler(session));
            } catch (RuntimeException e) {
                result.error("sqlite_error", "open_failed " + path + ": " + e.getMessage(), null);
                return;
            }
            sessions.put(session.id, session);
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("id", session.id);
        result.success(reply);
    }

    private static void fail(Result result, SqlStatement statement, RuntimeException e) {
        result.error("sqlite_error", e.getMessage(), statement.sql);
    }

    /**
     * Executes a statement without rows; false (after answering the error) when it fails.
     */
    public boolean handleExecute(SqlSession session, QueryWrapper wrapper) {
        try {
            session.database.execSQL(wrapper.statement.sql, wrapper.statement.getBindArgs());
        } catch (RuntimeException e) {
            fail(wrapper.result, wrapper.statement, e);
            return false;
        }
        if (wrapper.inTransaction != null) {
            session.transactionActive = wrapper.inTransaction;
        }
        return true;
    }

    /**
     * insert answers the new row's id, update the number of rows changed.
     */
    static void handleInsertOrUpdate(SqlPlugin plugin, SqlSession session, ResultWrapper operation) {
        SqlStatement statement = operation.getStatement();
        Object value;
        try (SQLiteStatement program = session.database.compileStatement(statement.sql)) {
            statement.bindTo(program);
            value = "insert".equals(operation.getMethod()) ? (Object) program.executeInsert() : program.executeUpdateDelete();
        } catch (RuntimeException e) {
            fail(operation.result, statement, e);
            return;
        }
        operation.success(value);
    }

    /**
     * Answers the rows of a query: {"columns": [names], "rows": [[values]]}.
     */
    static void handleQuery(SqlPlugin plugin, SqlSession session, ResultWrapper operation) {
        SqlStatement statement = operation.getStatement();
        List<List<Object>> rows = new ArrayList<>();
        Map<String, Object> value = new HashMap<>();
        try (Cursor cursor = session.database.rawQueryWithFactory((db, driver, editTable, query) -> {
            statement.bindTo(query);
            return new SQLiteCursor(driver, editTable, query);
        }, statement.sql, null, null)) {
            value.put("columns", Arrays.asList(cursor.getColumnNames()));
            while (cursor.moveToNext()) {
                List<Object> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row.add(cursor.getLong(i)); break;
                        case Cursor.FIELD_TYPE_FLOAT: row.add(cursor.getDouble(i)); break;
                        case Cursor.FIELD_TYPE_STRING: row.add(cursor.getString(i)); break;
                        case Cursor.FIELD_TYPE_BLOB: row.add(cursor.getBlob(i)); break;
                        default: row.add(null);
                    }
                }
                rows.add(row);
            }
        } catch (RuntimeException e) {
            fail(operation.result, statement, e);
            return;
        }
        value.put("rows", rows);
        operation.success(value);
    }

    /**
     * Runs the operations in order and answers the list of their answers, or the first error. Unless
     * the Dart side has a transaction open, the batch is a transaction of its own, so an error
     * leaves none of it applied; inside the Dart side's transaction, undoing is left to it.
     */
    static void handleBatch(SqlPlugin plugin, SqlSession session, ResultWrapper operation) {
        List<Object> results = new ArrayList<>();
        Answer failed = null;
        boolean ownTransaction = !session.transactionActive;
        try {
            List<Map<String, Object>> operations = operation.argument("operations");
            if (ownTransaction) session.database.beginTransaction();
            try {
                for (Map<String, Object> entry : operations) {
                    Answer answer = new Answer();
                    MethodCall call = new MethodCall((String) entry.get("method"), entry);
                    Runnable task = "batch".equals(call.method) || "closeDatabase".equals(call.method)
                            ? null : plugin.task(call, answer, session);
                    if (task == null) answer.error("sqlite_error", "not in a batch: " + call.method, null);
                    else task.run();
                    if (answer.code != null) {
                        failed = answer;
                        break;
                    }
                    results.add(answer.value);
                }
                if (ownTransaction && failed == null) session.database.setTransactionSuccessful();
            } finally {
                if (ownTransaction) session.database.endTransaction();
            }
        } catch (RuntimeException e) {
            operation.error("sqlite_error", e.toString(), null);
            return;
        }
        if (failed != null) operation.error(failed.code, failed.message, failed.details);
        else operation.success(results);
    }

    /**
     * Closes the database; the caller holds the lock.
     */
    static void closeDatabase(SqlPlugin plugin, SqlSession session) {
        session.database.close();
        plugin.sessions.remove(session.id);
    }

    /**
     * The answer of one operation of a batch.
     */
    private static class Answer implements Result {
        Object value;
        String code;
        String message;
        Object details;

        @Override public void success(Object result) { value = result; }

        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }

        @Override public void notImplemented() { error("sqlite_error", "not implemented", null); }
    }
}
