/*
 * Runnable that defers a batch call. run pairs the call and its result in a ResultWrapper and
 * passes it with the session to SqlPlugin.handleBatch, which replies through that wrapper.
 */
package app.sqlite;

import app.sqlite.operation.ResultWrapper;
import io.flutter.plugin.common.MethodCall;

public class BatchTask implements Runnable {

    public final SqlPlugin handler;
    public final MethodCall call;
    public final SqlPlugin.Result result;
    public final SqlSession session;

    public BatchTask(SqlPlugin handler, MethodCall call, SqlPlugin.Result result, SqlSession session) {
        this.handler = handler;
        this.call = call;
        this.result = result;
        this.session = session;
    }

    @Override
    public void run() {
        ResultWrapper wrapper = new ResultWrapper(call, result);
        SqlPlugin.handleBatch(handler, session, wrapper);
    }
}
