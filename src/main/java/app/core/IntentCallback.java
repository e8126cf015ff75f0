/*
 * Callback contract for handing an Android Intent to a handler.
 */
package app.core;

import android.content.Intent;

public interface IntentCallback {

    public void handleIntent(Intent intent);
}
