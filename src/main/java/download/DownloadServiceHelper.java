/*
 * Tracks bindings to the download service per context. Connection stores the DownloadController
 * when the service connects and clears it when the service disconnects. unbind removes a context's
 * connection, unbinds it, and clears the shared static binder once no connection is left.
 */
package download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;

public class DownloadServiceHelper  {

    public static DownloadController binder;
    public static HashMap<Context, Connection> connections = new HashMap<>();

    public static void unbind(ContextHolder holder) {
        // A null holder is ignored.
        if (holder == null) return;

        ContextWrapper wrapper = holder.context;
        Connection connection = connections.remove(wrapper);
        // A context with no recorded connection is left alone.
        if (connection == null) return;
        wrapper.unbindService(connection);

        // The binder stays set while any other context still holds a connection.
        if (connections.isEmpty()) {
            binder = null;
        }
    }

    public static class ContextHolder {
        public ContextWrapper context;
        public ContextHolder(ContextWrapper context) {
            this.context = context;
        }
    }


    public static class Connection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // An IBinder that is not a DownloadController leaves binder unchanged.
            if (service instanceof DownloadController) {
                binder = (DownloadController) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            binder = null;
        }
    }
}
