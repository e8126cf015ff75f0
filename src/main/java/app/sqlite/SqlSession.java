package app.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Fixed open parameters plus the mutable handle and transaction flag for one database.
 */
public class SqlSession {
    public final String path;
    public final boolean writable;
    public final int id;
    public final int flags;

    public SQLiteDatabase database;
    public boolean transactionActive;

    public SqlSession(String path, int id, boolean writable, int flags) {
        this.path = path;
        this.writable = writable;
        this.id = id;
        this.flags = flags;
    }

    /**
     * Builds a log prefix from the database id, thread name and thread id. For example, database 3 on
     * thread main with id 1 gives "[3,main(1)] ".
     */
    public String currentThreadTag() {
        StringBuilder buffer = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        Thread currentThread = Thread.currentThread();
        builder.append(id).append(",")
                .append(currentThread.getName()).append("(")
                .append(currentThread.getId()).append(")");
        buffer.append("[").append(builder.toString()).append("] ");
        return buffer.toString();
    }
}
