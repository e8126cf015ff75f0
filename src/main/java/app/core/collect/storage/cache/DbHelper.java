package app.core.collect.storage.cache;

import android.content.Context;

/**
 * A database helper that the provider builds by its class name (the last segment of a URI) and
 * hands its context.
 */
public class DbHelper {

    public Context context;

    public DbHelper() {
    }

    public void attachContext(Context context) {
        this.context = context;
    }
}
