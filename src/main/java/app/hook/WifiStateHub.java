/*
 * Process-wide static list holding wifi listeners and the wifi result provider.
 */
package app.hook;

public class WifiStateHub {

    public static final WifiStateObserverList observers = new WifiStateObserverList();

}
