package app.lyric.engine.layout.style;

/**
 * Style shared by the cells of one lyric view; a cell draws its highlight only when it has one.
 */
public class CellStyle {
}
