package app.sqlite.operation;

import app.sqlite.SqlPlugin;
import app.sqlite.SqlStatement;

/**
 * A statement to execute, its reply, and whether the Dart side's transaction is open after it
 * (null: unchanged).
 */
public class QueryWrapper {
    public final SqlPlugin.Result result;
    public final SqlStatement statement;
    public final Boolean inTransaction;

    public QueryWrapper(SqlPlugin.Result result, SqlStatement statement, Boolean inTransaction) {
        this.result = result;
        this.statement = statement;
        this.inTransaction = inTransaction;
    }
}
