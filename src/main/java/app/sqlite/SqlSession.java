package app.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Fixed open parameters plus the mutable handle and transaction flag for one database.
 */
public class SqlSession {
    public final String name;
    public final boolean writable;
    public final int version;
    public final int flags;

    public SQLiteDatabase database;
    public boolean transactionActive;

    public SqlSession(String name, int version, boolean writable, int flags) {
        this.name = name;
        this.writable = writable;
        this.version = version;
        this.flags = flags;
    }

    /**
     * Builds a log prefix from the version, thread name and thread id. For example, version 3 on
     * thread main with id 1 gives "[3,main(1)] ".
     */
    public String currentThreadTag() {
        StringBuilder buffer = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        Thread currentThread = Thread.currentThread();
        builder.append(version).append(",")
                .append(currentThread.getName()).append("(")
                .append(currentThread.getId()).append(")");
        buffer.append("[").append(builder.toString()).append("] ");
        return buffer.toString();
    }
}
