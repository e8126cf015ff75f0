/*
 * Empty type; GestureHandler casts its callback to ZoomAttacher.Callback.
 */
package view.gesture;

public interface GestureCallback {
}
