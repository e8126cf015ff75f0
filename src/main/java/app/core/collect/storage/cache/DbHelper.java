package app.core.collect.storage.cache;

import android.content.Context;

/**
 * A database the provider serves; the provider makes one from the class named at the end of the
 * URI and gives it its context.
 */
public class DbHelper {

    public Context context;

    public void attachContext(Context context) {
        this.context = context;
    }
}
