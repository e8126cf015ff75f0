package app.ui.mode;

/**
 * Where the lyric view keeps the current row: at the top, one row down, in the middle, or at a
 * custom offset.
 */
public enum SlideMode {
    FIRST,
    SECOND,
    MIDDLE,
    CUSTOM
}
