/*
 * Holds one kind of lyric text as rows of words, the joined text of each row and its TimeTags; it
 * starts as a single row with lineCount 0, and LyricLayout.layout later replaces lines, lineTexts,
 * timing arrays and lineCount.
 */
package app.lyric.layout.text;

import app.lyric.base.kind.LyricTextType;
import app.util.AppUtils;

public class LyricLine {

    /**
     * 类型
     */
    public final LyricTextType kind;

    /**
     * 歌词文字
     * <p/><p/>
     * 行与行之间，是按顺序排列的。<br/>
     * <pre>idx = line,word</pre>
     */
    public String[][] lines;

    /**
     * 每行拼接后的歌词文字
     */
    public String[] lineTexts;

    /**
     * 时间标签
     */
    public final TimeTags timing;

    /**
     * 行数
     */
    public int lineCount;

    public LyricLine(LyricTextType kind, String[] words, TimeTags timing) {
        this.kind = kind;
        lines = new String[1][];
        lines[0] = words;
        lineTexts = new String[1];
        lineTexts[0] = AppUtils.joinLyricWords(lines, 0);
        this.timing = timing;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
