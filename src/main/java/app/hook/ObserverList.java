/*
 * Holds a listener list and one volatile provider. snapshot copies the list under its lock and
 * returns null, not an empty array, when the list is empty.
 */
package app.hook;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public abstract class ObserverList<T, D> {

    public final List<T> observers;

    public volatile D provider;

    ObserverList() {
        observers = new ArrayList<>();
    }

    public Object[] snapshot() {
        synchronized (observers) {
            if (observers.size() > 0) {
                return observers.toArray();
            }
            return null;
        }
    }

}
