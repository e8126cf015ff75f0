package app.sqlite;

import app.sqlite.operation.ResultWrapper;
import io.flutter.plugin.common.MethodCall;

/**
 * Defers handleInsertOrUpdate for a single call. The handler replies through a wrapper built from the
 * call and result.
 */
public class ExecuteTask implements Runnable {

    public final SqlPlugin handler;
    public final MethodCall call;
    public final SqlPlugin.Result result;
    public final SqlSession session;

    public ExecuteTask(SqlPlugin handler, MethodCall call, SqlPlugin.Result result, SqlSession session) {
        this.handler = handler;
        this.call = call;
        this.result = result;
        this.session = session;
    }

    @Override
    public void run() {
        ResultWrapper wrapper = new ResultWrapper(call, result);
        SqlPlugin.handleInsertOrUpdate(handler, session, wrapper);
    }
}
