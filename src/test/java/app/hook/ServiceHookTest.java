/*
 * Checks the system-service hooks under Robolectric: after installHooks, contexts hand out wrapped
 * telephony, wifi and location managers, location calls are reported to operation listeners, and a
 * wifi guard decides per thread whether getConnectionInfo returns the system value. Listeners go
 * into shared static observer lists and are removed in finally, and the guard's flags are
 * restored, so one test's state does not reach the next.
 */
package app.hook;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceHookTest {

    @Test
    public void installedHooksWrapManagersAndTellListeners() {
        Context app = RuntimeEnvironment.getApplication();
        ServiceHook.installHooks(app);
        // The managers are read from a context created after installHooks.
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
        // Each of the two location calls tells the listener once.
        assertEquals(2, told.get());
    }

    @Test
    public void theWifiGuardHidesTheConnectionFromThreadsThatDoNotOptIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication(); // App wired the guard into the hubs
        WifiManager wifi = (WifiManager) app.createConfigurationContext(app.getResources().getConfiguration())
                .getSystemService(Context.WIFI_SERVICE);
        List<Boolean> told = new CopyOnWriteArrayList<>();
        WifiStateObserverList.WifiStateListener listener = new WifiStateObserverList.WifiStateListener() {
            @Override public void onWifiInfoHandled(boolean allowed) { told.add(allowed); }
            @Override public void onScanResultsHandled(boolean allowed) { }
        };
        WifiStateHub.observers.observers.add(listener);
        AtomicReference<WifiInfo> plain = new AtomicReference<>();
        AtomicReference<WifiInfo> optedIn = new AtomicReference<>();
        // Each call runs on its own thread and join keeps them in sequence, so the listener's
        // reports arrive in a known order.
        try {
            Thread first = new Thread(() -> plain.set(wifi.getConnectionInfo()));
            first.start();
            first.join();
            Thread second = new Thread(() -> {
                // Only this thread sets the guard's flag before asking, which is what lets it see
                // the connection info.
                WifiSafeGuard.WifiGuardHolder.instance.safeFlag.set(true);
                optedIn.set(wifi.getConnectionInfo());
            });
            second.start();
            second.join();
        } finally {
            WifiStateHub.observers.observers.remove(listener);
        }
        assertNull(plain.get());
        assertNotNull(optedIn.get());
        // One report per call, in thread order: the plain thread's call is reported as true and
        // the opted-in one as false.
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    public void withTheWifiSwitchOffTheSystemValueIsReturned() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.createConfigurationContext(app.getResources().getConfiguration())
                .getSystemService(Context.WIFI_SERVICE);
        boolean[] flags = WifiSafeGuard.WifiGuardHolder.instance.flags;
        // Clearing this flag switches the guard off for the test; finally sets it back because the
        // array belongs to the shared guard instance.
        flags[6] = false;
        try {
            assertNotNull(wifi.getConnectionInfo());
        } finally {
            flags[6] = true;
        }
    }
}
