package app.lyric.base;

/**
 * An entry of the lyric work list that LyricThreadHolder keeps for its worker thread.
 */
public class LyricEntry {
}
