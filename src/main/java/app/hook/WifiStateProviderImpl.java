/*
 * Base for anonymous wifi providers; adds nothing to the interface.
 */
package app.hook;

public abstract class WifiStateProviderImpl implements WifiStateObserverList.WifiStateProvider {

}
