package app.lyric.engine.base;

/**
 * A view that renders lyric data.
 */
public interface LyricRenderer {

    void reset();
}
