/*
 * Process-wide static list of listeners told about each location access.
 */
package app.hook;

public class OperateHub {

    public static final OperateObserverList observers = new OperateObserverList();

}
