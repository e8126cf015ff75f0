/*
 * Runnable that reads sql, arguments and inTransaction from a method call. It builds an
 * SqlStatement and a QueryWrapper around the result and runs them through handler.handleExecute on
 * the session.
 */
package app.sqlite;

import app.sqlite.operation.QueryWrapper;
import io.flutter.plugin.common.MethodCall;

import java.util.List;

public class SqlQueryTask implements Runnable {
    public final SqlPlugin handler;
    public final SqlSession session;
    public final MethodCall call;
    public final SqlPlugin.Result result;

    @Override public void run() {
        String sql = call.argument("sql");
        List arguments = call.argument("arguments");
        SqlStatement statement = new SqlStatement(sql, arguments);
        // The argument is read as a Boolean, so a missing inTransaction gives null rather than
        // false.
        Boolean transactionWasStarted = call.argument("inTransaction");
        QueryWrapper wrapper = new QueryWrapper(result, statement, transactionWasStarted);
        // success(null) is sent only when handleExecute returns true. On false, nothing is replied
        // from here.
        if (!handler.handleExecute(session, wrapper))
            return;

        result.success(null);
    }

    public SqlQueryTask(SqlPlugin handler, SqlSession session, MethodCall call, SqlPlugin.Result result) {
        this.handler = handler;
        this.session = session;
        this.call = call;
        this.result = result;
    }
}
