/*
 * Error handler that ignores its session argument and does nothing on corruption.
 */
package app.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库损坏时不做任何处理
 */
public class NoOpErrorHandler implements DatabaseErrorHandler {

    public NoOpErrorHandler(SqlSession sqlSession) { }

    @Override
    public void onCorruption(SQLiteDatabase db) { }
}
