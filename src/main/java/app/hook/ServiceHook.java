/*
 * Swaps the framework's per-service fetchers for phone, location and wifi with fetchers that build
 * wrapped manager subclasses, so services created through those fetchers in this process are the
 * wrappers. installHooks reads the static name-to-fetcher map by reflection, from
 * SystemServiceRegistry or else from ContextImpl. It wraps each original fetcher and puts the
 * wrapper back under the same name. Both wrapper fetchers hand construction to ServiceCreator,
 * which picks the manager by name. The location wrapper notifies OperateHub listeners on each
 * location call, and the wifi wrapper asks the WifiStateHub provider whether to substitute a
 * result and reports that choice to its listeners.
 */
package app.hook;

import android.annotation.SuppressLint;
import android.app.CachedServiceFetcherKGImpl;
import android.app.PendingIntent;
import android.app.ServiceFetcherKGImpl;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManagerKGStub;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import stub.location.LocationManagerStub;
import stub.net.wifi.WifiManagerStub;

/**
 * 服务拦截：替换系统服务的fetcher，phone、location、wifi服务返回包装后的实例
 */
public class ServiceHook {

    /**
     * Every failure is printed and swallowed, so where neither field exists the method returns
     * with nothing replaced.
     */
    public static void installHooks(Context context) {
        // 1: SystemServiceRegistry，2: ContextImpl
        int fetcherType = -1;
        // fetcherType records which map was found and picks the wrapper below: 1 for the registry
        // map, 2 for the ContextImpl map, and -1 if neither lookup worked.
        Map<String, Object> hackedServiceFetchers = null;

        try {
            // Reading the static field with a null receiver yields the map object itself, so later
            // puts change what the whole process looks up.
            Class<?> servRegistryClass = Class
                    .forName("android.app.SystemServiceRegistry");
            Field fetchers = servRegistryClass.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            fetchers.setAccessible(true);
            hackedServiceFetchers = (Map<String, Object>) fetchers.get(null);
            fetcherType = 1;
        } catch (Throwable e) {
            e.printStackTrace();
            // Fallback map when the registry class or field cannot be read.
            try {
                Class<?> contextImplClass = Class
                        .forName("android.app.ContextImpl");
                Field fetchers = contextImplClass.getDeclaredField("SYSTEM_SERVICE_MAP");
                fetchers.setAccessible(true);
                hackedServiceFetchers = (Map<String, Object>) fetchers.get(null);
                fetcherType = 2;
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }

        // If both lookups fail, the map stays null and nothing is replaced.
        if (hackedServiceFetchers != null && fetcherType >= 0) {
            try {
                for (String hackedService : SERVICE_NAMES) {
                    // Names absent from the map are skipped, so the other services are still
                    // wrapped.
                    Object originFetcher = hackedServiceFetchers.get(hackedService);
                    if (originFetcher != null) {
                        Object nowFetcher;
                        // Type 1 gets the cached wrapper and type 2 the plain one; both receive
                        // the original fetcher for their base class.
                        if (fetcherType == 1) {
                            nowFetcher = new CachedServiceFetcher(originFetcher, hackedService);
                        } else {
                            nowFetcher = new ServiceFetcher(originFetcher, hackedService);
                        }
                        // Stored under the same key, so lookups by that name reach the wrapper.
                        // Because the try encloses the whole loop, an exception here skips the
                        // remaining names.
                        hackedServiceFetchers.put(hackedService, nowFetcher);
                        String message = "fetcher replace >> name = "
                                + hackedService + ", origin = " + originFetcher
                                + ", now = " + nowFetcher;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Phone manager built from the receiving context; it adds nothing to its base class.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static class HackedTelephonyManager extends TelephonyManagerKGStub {

        public HackedTelephonyManager(Context context) {
            super(context);
        }

    }

    /**
     * Location manager that notifies OperateHub listeners on every provider query,
     * last-known-location read and update request. Queries notify before delegating. Update
     * requests notify after the base call returns, so a request that throws produces no
     * notification.
     */
    @SuppressLint("MissingPermission")
    public static class HackedLocationManager extends LocationManagerStub {


        public HackedLocationManager(Context context, Object service) {
            super(context, service);
        }

        /**
         * Calls onOperate on a snapshot of the OperateHub listeners, so listeners added or removed
         * during the loop only count from the next call. An empty list gives a null snapshot, and
         * nothing runs. Each element is cast, so a listener of another type throws
         * ClassCastException into the location caller.
         */
        public final void notifyLocationObservers() {
            Log.e("Hack.Hub", "location.operate");
            Object[] listeners = null;
            listeners = OperateHub.observers.snapshot();
            if (listeners != null) {
                for (Object operateListener : listeners) {
                    ((OperateObserverList.OperateListener) operateListener).onOperate();
                }
            }
        }

        @Override
        public String getBestProvider(Criteria criteria, boolean enabled) {
            notifyLocationObservers();
            return super.getBestProvider(criteria, enabled);
        }

        @Override
        public List<String> getProviders(boolean enabledOnly) {
            notifyLocationObservers();
            return super.getProviders(enabledOnly);
        }

        @Override
        public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
            notifyLocationObservers();
            return super.getProviders(criteria, enabledOnly);
        }

        @Override
        public List<String> getAllProviders() {
            notifyLocationObservers();
            return super.getAllProviders();
        }

        @Override
        public void requestLocationUpdates(String provider, long minTime, float minDistance, PendingIntent intent) {
            super.requestLocationUpdates(provider, minTime, minDistance, intent);
            notifyLocationObservers();
        }

        @Override
        public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
            notifyLocationObservers();
        }

        @Override
        public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
            notifyLocationObservers();
        }


        @Override
        public void requestLocationUpdates(long minTime, float minDistance, Criteria criteria, PendingIntent intent) {
            super.requestLocationUpdates(minTime, minDistance, criteria, intent);
            notifyLocationObservers();
        }

        @Override
        public void requestLocationUpdates(long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
            super.requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
            notifyLocationObservers();
        }


        @Override
        public void requestSingleUpdate(String provider, PendingIntent intent) {
            super.requestSingleUpdate(provider, intent);
            notifyLocationObservers();
        }

        @Override
        public void requestSingleUpdate(String provider, LocationListener listener, Looper looper) {
            super.requestSingleUpdate(provider, listener, looper);
            notifyLocationObservers();
        }


        @Override
        public void requestSingleUpdate(Criteria criteria, PendingIntent intent) {
            super.requestSingleUpdate(criteria, intent);
            notifyLocationObservers();
        }

        @Override
        public void requestSingleUpdate(Criteria criteria, LocationListener listener, Looper looper) {
            super.requestSingleUpdate(criteria, listener, looper);
            notifyLocationObservers();
        }


        @Override
        public Location getLastKnownLocation(String provider) {
            notifyLocationObservers();
            return super.getLastKnownLocation(provider);
        }

        @Override
        public LocationProvider getProvider(String name) {
            notifyLocationObservers();
            return super.getProvider(name);
        }


    }


    /**
     * Wifi manager that lets the WifiStateHub provider substitute connection info and scan
     * results, and tells WifiStateHub listeners on each call whether a substitute was used.
     */
    public static class HackedWifiManager extends WifiManagerStub {

        public HackedWifiManager(Context context, Object service) {
            super(context, service);
        }

        public HackedWifiManager(Context context, Object service, Looper looper) {
            super(context, service, looper);
        }


        /**
         * A provider result counts only when it is non-null and allowed, and then its value is
         * returned in place of the real info, even if that value is null. Example:
         * SafeResult(true, null) makes listeners get true and the caller get null. A null result
         * or allowed=false falls through to the base call, and listeners get false.
         */
        @Override
        public WifiInfo getConnectionInfo() {
            SafeResult<WifiInfo> wifiInfoResult = null;
            Log.e("Hack.Hub", "wifi.getConnectionInfo");

            WifiStateObserverList.WifiStateProvider provider = WifiStateHub.observers.provider;
            if (provider != null) {
                wifiInfoResult = provider.getWifiInfo();
            }

            // notify observers wifi.getConnectionInfo safe or unsafe
            Object[] listeners = WifiStateHub.observers.snapshot();
            if (listeners != null) {
                for (Object listener : listeners) {
                    ((WifiStateObserverList.WifiStateListener) listener).onWifiInfoHandled(
                            wifiInfoResult != null && wifiInfoResult.allowed);
                }
            }

            return (wifiInfoResult == null || !wifiInfoResult.allowed) ? super.getConnectionInfo() : wifiInfoResult.value;

        }

        /**
         * Same decision as getConnectionInfo, applied to the scan list: an allowed result's value
         * replaces the base list, otherwise the base list is returned and listeners get false.
         */
        @Override
        public List<ScanResult> getScanResults() {
            SafeResult<List<ScanResult>> scanResult = null;
            Log.e("Hack.Hub", "wifi.getScanResults");

            WifiStateObserverList.WifiStateProvider provider = WifiStateHub.observers.provider;
            if (provider != null) {
                scanResult = provider.getScanResults();
            }

            // notify observers wifi.getScanResults safe or unsafe
            Object[] listeners = WifiStateHub.observers.snapshot();
            if (listeners != null) {
                for (Object listener : listeners) {
                    ((WifiStateObserverList.WifiStateListener) listener).onScanResultsHandled(
                            scanResult != null && scanResult.allowed);
                }
            }

            return (scanResult == null || !scanResult.allowed) ? super.getScanResults() : scanResult.value;
        }


        /**
         * First tries the three-argument constructor with the looper of the framework's
         * ConnectivityThread, found by reflection. If the class, method or constructor fails, it
         * falls back to the two-argument constructor. Only a failure there reaches the caller, as
         * a RuntimeException without the cause.
         */
        public static android.net.wifi.WifiManager createWifiManager(Context context,
                                                                    Object service) {
            try {
                Class<?> connectivityThreadClass = Class
                        .forName("android.net.ConnectivityThread");
                Method getInstanceLooperMethod = connectivityThreadClass
                        .getMethod("getInstanceLooper");
                Looper connectivityThreadLooper = (Looper) getInstanceLooperMethod.invoke(null);
                return new HackedWifiManager(context, service, connectivityThreadLooper);
            } catch (Throwable e) {
                // ignore
            }

            try {
                return new HackedWifiManager(context, service);
            } catch (Throwable e) {
                throw new RuntimeException("Create HackedWifiManager instance failed");
            }
        }

    }



    /**
     * Builds the wrapped manager for one name in SERVICE_NAMES. Phone and wifi use receiveContext,
     * while location uses ctx. Location and wifi first need the object returned by their base
     * class's static getService and throw RuntimeException when it is null. Any other name throws
     * too.
     */
    public static class ServiceCreator {

        public final String serviceName;

        public ServiceCreator(String serviceName) {
            this.serviceName = serviceName;
        }

        public Object createService(Context context, Context receiveContext) {
            if ("phone".equals(serviceName)) {
                HackedTelephonyManager serviceInstance = new HackedTelephonyManager(receiveContext);
                String message = "create TELEPHONY_SERVICE : "
                        + serviceInstance;
                return serviceInstance;
            } else if ("location".equals(serviceName)) {
                Object service = LocationManagerStub.getService();
                if (service != null) {
                    HackedLocationManager serviceInstance = new HackedLocationManager(context,
                            service);
                    String message = "create LOCATION_SERVICE : "
                            + serviceInstance;
                    return serviceInstance;
                } else {
                    throw new RuntimeException("Service not found, I don't handle this");
                }
            } else if ("wifi".equals(serviceName)) {
                Object service = WifiManagerStub.getService();
                if (service != null) {
                    android.net.wifi.WifiManager serviceInstance = HackedWifiManager.createWifiManager(
                            receiveContext, service);
                    String message = "create WIFI_SERVICE : "
                            + serviceInstance;
                    return serviceInstance;
                } else {
                    throw new RuntimeException("Service not found, I don't handle this");
                }
            }
            throw new RuntimeException("Should not arrive here.");
        }

    }


    /**
     * Fetcher used when the ContextImpl map was found. Its base constructor takes the original
     * fetcher and can throw reflection errors, which installHooks catches.
     */
    public static class ServiceFetcher extends ServiceFetcherKGImpl {

        public final ServiceCreator creator;

        public ServiceFetcher(Object originFetcher, String serviceName)
                throws IllegalAccessException, NoSuchFieldException {
            super(originFetcher);
            creator = new ServiceCreator(serviceName);
        }

        @Override
        public Object createServiceImpl(Context ctx, Context receiveContext) {
            return creator.createService(ctx, receiveContext);
        }

    }

    /**
     * Fetcher used for the SystemServiceRegistry map, with the same delegation to ServiceCreator
     * on the cached base class.
     */
    public static class CachedServiceFetcher extends CachedServiceFetcherKGImpl {

        public final ServiceCreator creator;

        public CachedServiceFetcher(Object originFetcher, String serviceName)
                throws IllegalAccessException, NoSuchFieldException {
            super(originFetcher);
            creator = new ServiceCreator(serviceName);
        }

        @Override
        public Object createServiceImpl(Context ctx, Context receiveContext) {
            return creator.createService(ctx, receiveContext);
        }

    }




    /**
     * The keys replaced in the fetcher map and the only names ServiceCreator accepts. A name added
     * here also needs a branch in createService, or creating that service will throw.
     */
    public static final String[] SERVICE_NAMES = new String[]{
            "phone",
            "location",
            "wifi"
    };
}
