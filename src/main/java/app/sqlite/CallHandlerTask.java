package app.sqlite;

import app.sqlite.operation.ResultWrapper;
import io.flutter.plugin.common.MethodCall;

/**
 * Defers handleQuery for a single call. The call and result are wrapped together so the reply goes
 * through the wrapper.
 */
public class CallHandlerTask implements Runnable {

    public final SqlPlugin handler;
    public final MethodCall call;
    public final SqlPlugin.Result result;
    public final SqlSession session;

    public CallHandlerTask(SqlPlugin handler, MethodCall call, SqlPlugin.Result result, SqlSession session) {
        this.handler = handler;
        this.call = call;
        this.result = result;
        this.session = session;
    }

    @Override
    public void run() {
        ResultWrapper wrapper = new ResultWrapper(call, result);
        SqlPlugin.handleQuery(handler, session, wrapper);
    }
}
