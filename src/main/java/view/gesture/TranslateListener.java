/*
 * GestureHandler calls onTranslate with each drag step before moving the matrix.
 */
package view.gesture;

public interface TranslateListener {
    void onTranslate(float dx, float dy);
}
