package app.sqlite;

import app.sqlite.operation.ResultWrapper;
import m.a.e.a.h_2;

/**
 * Defers handleCall for a single call. The call and result are wrapped together so the reply goes
 * through the wrapper.
 */
public class CallHandlerTask implements Runnable {

    public final SqlPlugin handler;
    public final h_2 call;
    public final SqlPlugin.Result result;
    public final SqlSession session;

    public CallHandlerTask(SqlPlugin handler, h_2 call, SqlPlugin.Result result, SqlSession session) {
        this.handler = handler;
        this.call = call;
        this.result = result;
        this.session = session;
    }

    @Override
    public void run() {
        ResultWrapper wrapper = new ResultWrapper(call, result);
        SqlPlugin.handleCall(handler, session, wrapper);
    }
}
