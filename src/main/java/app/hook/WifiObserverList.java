/*
 * Untyped observer list for wifi, declaring no members of its own.
 */
package app.hook;

public class WifiObserverList extends ObserverList<Object, Object> {

}
