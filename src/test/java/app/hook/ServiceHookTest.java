package app.hook;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceHookTest {

    @Test
    public void installedHooksWrapManagersAndTellListeners() {
        Context app = RuntimeEnvironment.getApplication();
        ServiceHook.installHooks(app);
        Context ctx = app.createConfigurationContext(app.getResources().getConfiguration());
        assertTrue(ctx.getSystemService(Context.TELEPHONY_SERVICE) instanceof ServiceHook.HackedTelephonyManager);
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        LocationManager location = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(wifi instanceof ServiceHook.HackedWifiManager);
        assertTrue(location instanceof ServiceHook.HackedLocationManager);

        AtomicInteger told = new AtomicInteger();
        OperateObserverList.OperateListener listener = told::incrementAndGet;
        OperateHub.observers.observers.add(listener);
        try {
            location.getAllProviders();
            location.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } finally {
            OperateHub.observers.observers.remove(listener);
        }
        assertEquals(2, told.get());
    }
}
