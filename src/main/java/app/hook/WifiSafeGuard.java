/*
 * Supplies a wifi provider whose answer depends on a per-thread flag. With flag slot 6 on, a
 * thread whose safeFlag is unset or false gets an allowed result with a null value. A thread that
 * set safeFlag to true gets null, so the real call goes through. The single instance sits in
 * WifiGuardHolder.
 */
package app.hook;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.zaltatro.shanbao.App;

import java.util.List;

public class WifiSafeGuard {

    public static class WifiGuardHolder{

        public static final WifiSafeGuard instance = new WifiSafeGuard();
    }

    public WifiStateProviderImpl wifiProvider = new WifiStateProviderImpl() {

        @Override
        public SafeResult<WifiInfo> getWifiInfo() {
            if (!flags[6]) {
                return null;
            }

            Boolean safe = safeFlag.get();
            String log = "getWifiInfo safe ? " + safe;
            return (safe == null || !safe) ? new SafeResult<>(true, null) : null;
        }

        @Override
        public SafeResult<List<ScanResult>> getScanResults() {
            if (!flags[6]) {
                return null;
            }

            Boolean safe = safeFlag.get();
            String log = "getScanResults safe ? " + safe;
            return (safe == null || !safe) ? new SafeResult<>(true, null) : null;
        }

    };

    //下标6为wifi开关
    public final boolean[] flags = {true, true, true, true, true, true, true, false};

    private WifiSafeGuard() {
        new ThreadLocal<Boolean>();
        new ThreadLocal<Boolean>();
        new ThreadLocal<Boolean>();

        final Application application = App.application;

    }

    /**
     * Set per thread. true lets that thread's wifi queries reach the system, and a thread that
     * never set it counts as not safe.
     */
    public final ThreadLocal<Boolean> safeFlag = new ThreadLocal<>();

}
