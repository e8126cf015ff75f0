package app.ui.dialog.guide;

/**
 * Screen-space bounds, shape and margin for one highlighted target.
 */
public class GuideViewInfo {
    public int width;
    public int height;
    public int left;
    public int top;
    public HighlightShape shape;
    public int margin;
}
