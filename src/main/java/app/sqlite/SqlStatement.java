package app.sqlite;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteProgram;

import java.util.List;

/**
 * One SQL text with the values for its ? placeholders, in order.
 */
public class SqlStatement {
    public final String sql;
    public final List arguments;

    public SqlStatement(String sql, List arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }

    /**
     * The values as they are, none when there are no arguments.
     */
    public Object[] getBindArgs() {
        return arguments == null ? new Object[0] : arguments.toArray();
    }

    /**
     * Binds each value with its own type (null, number, text, bytes).
     */
    public void bindTo(SQLiteProgram program) {
        Object[] args = getBindArgs();
        for (int i = 0; i < args.length; i++) {
            DatabaseUtils.bindObjectToProgram(program, i + 1, args[i]);
        }
    }
}
