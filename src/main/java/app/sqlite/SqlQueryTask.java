package app.sqlite;

import app.sqlite.operation.QueryWrapper;
import m.a.e.a.h_2;

import java.util.List;

public class SqlQueryTask implements Runnable {
    public final SqlPlugin handler;
    public final SqlSession session;
    public final h_2 call;
    public final SqlPlugin.Result result;

    @Override public void run() {
        // Reads the sql, arguments and inTransaction keys from the call and packs them with the
        // result into one wrapper.
        String sql = (String) call.a("sql");
        List arguments = (List) call.a("arguments");
        SqlStatement statement = new SqlStatement(sql, arguments);
        Boolean transactionWasStarted = (Boolean) call.a("inTransaction");
        QueryWrapper wrapper = new QueryWrapper(result, statement, transactionWasStarted);
        // success(null) is sent only when handleQuery returns true. On false, nothing is replied
        // from here.
        if (!handler.handleQuery(session, wrapper))
            return;

        result.success(null);
    }

    public SqlQueryTask(SqlPlugin handler, SqlSession session, h_2 call, SqlPlugin.Result result) {
        this.handler = handler;
        this.session = session;
        this.call = call;
        this.result = result;
    }
}
