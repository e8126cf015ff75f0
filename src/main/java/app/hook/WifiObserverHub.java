/*
 * Process-wide static wifi observer list, global to the process.
 */
package app.hook;

public class WifiObserverHub {

    public static final WifiObserverList observers = new WifiObserverList();

}
