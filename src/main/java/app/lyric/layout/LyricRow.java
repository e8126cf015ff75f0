/*
 * Holds one kind of lyric text as word segments with a joined string per segment and a
 * LyricTiming; it starts with one segment, which LyricLineLayout may split.
 */
package app.lyric.layout;

import app.lyric.base.kind.LyricTextType;
import app.util.AppUtils;

public class LyricRow {

    // 一个文字行，包含一到多行拼接文本，所有文本共享一套时间戳表

    public String[][] lines;
    public String[] texts = new String[1];
    public final LyricTextType type;
    public final LyricTiming timing;

    public LyricRow(LyricTextType type, String[] line, LyricTiming timing) {
        lines = new String[1][];
        lines[0] = line;
        texts[0] = AppUtils.joinLyricWords(lines, 0);
        this.type = type;
        this.timing = timing;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
