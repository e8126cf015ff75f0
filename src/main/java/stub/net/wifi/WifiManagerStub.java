package stub.net.wifi;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.ServiceManager;

/**
 * A WifiManager built on the system's wifi binder, for wrappers that override its calls.
 */
public class WifiManagerStub extends WifiManager {

    /**
     * Without a looper of its own the manager runs its callbacks on the context's main looper.
     */
    public WifiManagerStub(Context context, Object service) {
        this(context, service, context.getMainLooper());
    }

    public WifiManagerStub(Context context, Object service, Looper looper) {
        super(context, (IWifiManager) service, looper);
    }

    /**
     * The system wifi service interface, or null when the service is not published.
     */
    public static Object getService() {
        return IWifiManager.Stub.asInterface(ServiceManager.getService(Context.WIFI_SERVICE));
    }
}
