package app.hook;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The privacy hooks as App.onCreate installs them. */
@RunWith(RobolectricTestRunner.class)
public class WifiSafeGuardTest {

    private final WifiSafeGuard guard = WifiSafeGuard.WifiGuardHolder.instance;

    @After
    public void restore() {
        guard.flags[6] = true;
        guard.safeFlag.remove();
    }

    /** A fresh context, so the managers come from the (hooked) fetchers, not a cache. */
    private static Object service(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.createConfigurationContext(app.getResources().getConfiguration()).getSystemService(name);
    }

    private static WifiManager wifi() {
        WifiManager wifi = (WifiManager) service(Context.WIFI_SERVICE);
        org.robolectric.Shadows.shadowOf(wifi).setScanResults(new ArrayList<>());
        return wifi;
    }

    @Test
    public void managersAreWrappedAndLocationCallsAreTold() {
        assertTrue(service(Context.TELEPHONY_SERVICE) instanceof ServiceHook.HackedTelephonyManager);
        assertTrue(service(Context.WIFI_SERVICE) instanceof ServiceHook.HackedWifiManager);
        LocationManager location = (LocationManager) service(Context.LOCATION_SERVICE);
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

    @Test
    public void wifiReadsAreEmptyUnlessTheThreadOptsInAndListenersHear() throws Exception {
        WifiManager wifi = wifi();
        List<Boolean> heard = new ArrayList<>();
        WifiStateObserverList.WifiStateListener listener = new WifiStateObserverList.WifiStateListener() {
            @Override
            public void onWifiInfoHandled(boolean allowed) {
                heard.add(allowed);
            }

            @Override
            public void onScanResultsHandled(boolean allowed) {
                heard.add(allowed);
            }
        };
        WifiStateHub.observers.observers.add(listener);
        try {
            Object[] plainThread = new Object[1];
            Thread t = new Thread(() -> plainThread[0] = wifi.getConnectionInfo());
            t.start();
            t.join();
            assertNull(plainThread[0]);
            assertNull(wifi.getScanResults());

            guard.safeFlag.set(true);
            assertNotNull(wifi.getConnectionInfo());
            assertNotNull(wifi.getScanResults());
            guard.safeFlag.set(false);
            assertNull(wifi.getConnectionInfo());
        } finally {
            WifiStateHub.observers.observers.remove(listener);
        }
        assertEquals(Arrays.asList(true, true, false, false, true), heard);
    }

    @Test
    public void wifiSwitchOffLeavesSystemValues() {
        WifiManager wifi = wifi();
        guard.flags[6] = false;
        assertNotNull(wifi.getConnectionInfo());
        assertNotNull(wifi.getScanResults());
    }
}
