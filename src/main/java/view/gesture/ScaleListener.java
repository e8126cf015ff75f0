/*
 * Receives a scale factor and the focus point it centres on.
 */
package view.gesture;

public interface ScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
