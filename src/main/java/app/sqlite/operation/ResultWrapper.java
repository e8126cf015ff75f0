/*
 * Wraps a Flutter MethodCall together with its reply, so one value carries both the request and
 * its answer. Callers read the method name and arguments through it, build an SqlStatement from
 * the call's "sql" and "arguments", and answer through success or error.
 */
package app.sqlite.operation;

import app.sqlite.SqlPlugin;
import app.sqlite.SqlStatement;
import io.flutter.plugin.common.MethodCall;

/**
 * One method call from the Dart side with its reply.
 */
public class ResultWrapper {
    public final MethodCall call;
    public final SqlPlugin.Result result;

    public ResultWrapper(MethodCall call, SqlPlugin.Result result) {
        this.call = call;
        this.result = result;
    }

    public String getMethod() {
        return call.method;
    }

    public <T> T argument(String key) {
        return call.argument(key);
    }

    /**
     * The call's "sql" with its "arguments".
     */
    public SqlStatement getStatement() {
        // Both values come from the call unchecked. A missing "arguments" gives a null list, which
        // SqlStatement.getBindArgs turns into no bind values.
        return new SqlStatement(call.argument("sql"), call.argument("arguments"));
    }

    public void success(Object value) {
        result.success(value);
    }

    public void error(String code, String message, Object details) {
        result.error(code, message, details);
    }
}
