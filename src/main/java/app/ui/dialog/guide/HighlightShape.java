package app.ui.dialog.guide;

/**
 * Highlight outlines. Circle gets square bounds, and the rest use the view's own bounds.
 */
public enum HighlightShape {
    Rectangle,
    Circle,
    Oval,
    RadiusRect;
}
