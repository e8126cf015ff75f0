/*
 * Immutable pair of an allow flag and the value to return instead.
 */
package app.hook;

public class SafeResult<T> {

    public final boolean allowed;

    public final T value;

    public SafeResult(boolean allowed, T value) {
        this.allowed = allowed;
        this.value = value;
    }

}
