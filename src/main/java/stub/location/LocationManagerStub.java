package stub.location;

import android.content.Context;
import android.location.ILocationManager;
import android.location.LocationManager;
import android.os.ServiceManager;

/**
 * A LocationManager built on the system's location binder, for wrappers that override its calls.
 */
public class LocationManagerStub extends LocationManager {

    public LocationManagerStub(Context context, Object service) {
        super(context, (ILocationManager) service);
    }

    /**
     * The system location service interface, or null when the service is not published.
     */
    public static Object getService() {
        return ILocationManager.Stub.asInterface(ServiceManager.getService(Context.LOCATION_SERVICE));
    }
}
