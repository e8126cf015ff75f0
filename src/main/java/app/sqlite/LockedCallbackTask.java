package app.sqlite;

public class LockedCallbackTask implements Runnable {

    public final SqlPlugin handler;
    public final SqlSession session;
    public final SqlPlugin.Result result;

    public LockedCallbackTask(SqlPlugin handler, SqlSession session, SqlPlugin.Result result) {
        this.handler = handler;
        this.session = session;
        this.result = result;
    }

    @Override
    public void run() {

        // closeDatabase executes while holding SqlPlugin.lock. success(null) is sent only after the
        // lock is released.
        synchronized (SqlPlugin.lock) {
            SqlPlugin.closeDatabase(handler, session);
        }
        result.success(null);
    }
}
