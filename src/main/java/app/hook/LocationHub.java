/*
 * Process-wide static location observer list, reachable from any code.
 */
package app.hook;

public class LocationHub {

    public static final LocationObserverList observers = new LocationObserverList();

}
