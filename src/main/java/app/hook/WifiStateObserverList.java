/*
 * Observer list for wifi queries. The single provider decides on each call whether a substitute
 * result is returned, and the listeners are told each time whether that substitute was allowed.
 */
package app.hook;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public class WifiStateObserverList extends
        ObserverList<WifiStateObserverList.WifiStateListener, WifiStateObserverList.WifiStateProvider> {


    public interface WifiStateProvider {

        SafeResult<WifiInfo> getWifiInfo();

        SafeResult<List<ScanResult>> getScanResults();

    }

    public interface WifiStateListener {

        void onWifiInfoHandled(boolean allowed);

        void onScanResultsHandled(boolean allowed);

    }

}
