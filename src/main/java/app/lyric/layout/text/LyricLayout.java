/*
 * Holds one lyric entry's original text plus an optional translation and transliteration, each a
 * LyricLine with its own TimeTags, and computes how they are laid out and drawn. The constructor
 * builds the lines; layout then trims each line's words, offsets and durations to a common length,
 * splits over-wide text into rows when wrap is set, rewrites row starts and relative offsets,
 * measures widths, and sums the counted rows into height. drawText and drawHighlight paint rows
 * with the shared paint, drawHighlight repainting a clipped band in highlightColor, and
 * computeCharEndTime reads the timing that layout rewrote.
 */
package app.lyric.layout.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.lyric.base.kind.LyricTextType;
import app.lyric.engine.layout.style.CellStyle;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields are shared state: layout writes the geometry, counts and positions that callers
 * and the draw methods read, and it rewrites the LyricLine objects in lines in place.
 */
public class LyricLayout {

    /**
     * 模式
     */
    public LyricTextType mode;

    /**
     * 原文、译文、音译歌词
     */
    public List<LyricLine> lines;

    /**
     * 画笔
     */
    public Paint paint;

    /**
     * 歌词已唱颜色(前景)
     */
    public int highlightColor;

    /**
     * 用于歌词高亮
     */
    public CellStyle style;

    /**
     * 歌词未唱颜色
     */
    public int color;

    /**
     * 歌词透明度
     */
    public int alpha;

    /**
     * Length of the entry in the same unit as startTime; the constructor adds it to startTime for
     * endTime, and layout passes it to toPosition as the divisor.
     */
    public long duration;

    public long startTime;

    public long nextStartTime;

    /**
     * 由首行宽度换算出的值<br/>
     * 0 - 原文<br/>
     * 1 - 译文或音译<br/>
     */
    public float[] positions;

    /**
     * 视图宽度
     */
    public float viewWidth;

    /**
     * 内容区域宽度，首行宽度小于它时换算值为0
     */
    public float contentWidth;

    /**
     * 真实高度
     */
    public float height = 0f;

    /**
     * 单行文字的高度
     */
    public float lineHeight = 0f;

    /**
     * 基线偏移量
     */
    public float baselineOffset = 0f;

    /**
     * 字体度量的top值
     */
    public float fontTop = 0f;

    /**
     * 不含上下补白的内容高度
     */
    public float contentHeight = 0f;

    /**
     * 行间距
     */
    public float lineSpacing;

    /**
     * 内容区域最大可用宽度<br/>
     * 也作为换行的宽度值参考
     */
    public float maxWidth;

    public float stepWidth;

    public float scrollX;

    public float stepStartX;

    /**
     * 内容顶部补白
     */
    public float paddingTop = 0f;

    /**
     * 内容底部补白
     */
    public float paddingBottom = 0f;

    /**
     * 歌词行数
     */
    public int lineCount;

    /**
     * 可见度，0 为可见
     */
    public int visibility;

    /**
     * 开始时间+持续时间
     */
    public long endTime;

    /**
     * 是否允许歌词换行
     */
    public boolean wrap;

    public float bottom;

    public float top;

    public int playedColor;

    public int rowIndex;

    /**
     * Always adds the original line first, then translation and transliteration only when their
     * arrays are non-null, so lines holds one to three entries in that order; each entry gets its
     * own TimeTags built from the same offsets and durations.
     */
    public LyricLayout(String[] origin, String[] translation, String[] phoneticTranslation, long duration, long startTime,
                       long nextStartTime, long[] offsets, long[] durations, Paint paint, LyricTextType lyricTextType) {
        int initialCapacity = 3;
        lines = new ArrayList<>(initialCapacity);
        mode = lyricTextType;
        // The paint is kept by reference: layout measures with it, and both draw methods change
        // its color and alpha.
        this.paint = paint;
        lines.clear();
        lines.add(new LyricLine(LyricTextType.Origin, origin, new TimeTags( startTime , offsets, durations)));
        if (translation != null) {
            lines.add(new LyricLine(LyricTextType.Translation, translation, new TimeTags( startTime , offsets, durations)));
        }
        if (phoneticTranslation != null) {
            lines.add(new LyricLine(LyricTextType.Transliteration, phoneticTranslation, new TimeTags( startTime , offsets, durations)));
        }
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = startTime + duration;
        this.nextStartTime = nextStartTime;
        this.visibility = View.VISIBLE;
        // 0xff is full opacity, so drawing with changeAlpha keeps the paint fully opaque until
        // alpha is lowered.
        this.alpha = 0xff;
        // 原文与译文
        // 原文与音译
        positions = new float[2];
    }

    /**
     * Returns 0 while f is under width, otherwise scales f by 1000 / 14 and divides by duration; f
     * 700, width 500 and duration 5000 give 700 × 1000 / 14 / 5000 = 10. A zero duration with a
     * positive f over the limit gives an infinite result.
     */
    public final float toPosition(float f, float width, float duration) {
        if (f < width) {
            return 0f;
        } else {
            return f * 1000f / 14f / duration;
        }
    }

    /**
     * 修改排列
     *
     * @param paddingTop    内容顶部补白
     * @param paddingBottom 内容底部补白
     * @param lineSpacing   行间距
     * @param maxWidth      内容区域最大可用宽度<br/>
     *                      也作为换行的宽度值参考
     * @param contentWidth  内容区域宽度，首行宽度小于它时换算值为0
     * @param viewWidth     视图宽度
     */
    public void layout(float paddingTop, float paddingBottom, float lineSpacing, float maxWidth, float contentWidth, float viewWidth) {
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.lineSpacing = lineSpacing;
        this.maxWidth = maxWidth;
        this.viewWidth = viewWidth;
        this.contentWidth = contentWidth;

        // Row height is the font height plus leading taken from paint through AppUtils, so the
        // paint's text size must be set before layout; baselineOffset takes the gap between
        // descent and bottom off that height.
        float fontHeight = AppUtils.getFontHeight(paint);
        float leading = AppUtils.getFontLeading(paint);
        lineHeight = fontHeight + leading;
        baselineOffset = lineHeight - (paint.getFontMetrics().bottom - paint.getFontMetrics().descent);
        // Font metrics top is negative on Android, so drawing at y - fontTop puts the glyph tops
        // at y and makes y the row's top edge.
        fontTop = paint.getFontMetrics().top;

        // Reset because the loop below only adds to it, so each call to layout counts rows from
        // zero.
        lineCount = 0;

        float txtWidth, lastCharW;
        boolean needsWrap;
        String[][] wordLines;
        for (int i = 0; i < lines.size(); i++) {
            LyricLine line = lines.get(i);

            Paint paint = this.paint;

            // 每行的开始时间，是上一行的开始时间加上其最后一个单词的偏移和持续时间
            // 单词的偏移都是相对于所在行的开始时间

            String[] myLine = line.lines[0];
            // Works on a copy of row 0's words, because the wrap step overwrites split words in
            // words[k]; the LyricLine's own row array is replaced only at the end.
            String[] myNewLine = new String[myLine.length];
            System.arraycopy(myLine, 0, myNewLine, 0, myLine.length);

            wordLines = line.lines;
            long[] trimmedOffsets;
            long[] trimmedDurations;

            // Reads row 0's start and timing; offsets and durations still refer to the TimeTags
            // arrays here, so the shifts below write into them unless trimming made shorter
            // copies.
            long start = line.timing.starts[0];
            long[] offsets = line.timing.offsets[0];
            long[] durations = line.timing.durations[0];
            int offsetlen = offsets.length;
            int durationlen = durations.length;
            // Words, offsets and durations are cut to the shortest of the three so every index lines
            // up; 5 words with 4 offsets and 6 durations keep 4 of each.
            int minlen = wordLines[0].length;
            if (minlen > offsetlen) {
                minlen = offsetlen;
            }
            if (minlen > durationlen) {
                minlen = durationlen;
            }
            if (wordLines[0].length > minlen) {
                myNewLine = new String[minlen];
                System.arraycopy(wordLines[0], 0, myNewLine, 0, minlen);
            }
            if (offsetlen > minlen) {
                trimmedOffsets = new long[minlen];
                System.arraycopy(offsets, 0, trimmedOffsets, 0, minlen);
                offsets = trimmedOffsets;
            }
            if (durationlen > minlen) {
                trimmedDurations = new long[minlen];
                System.arraycopy(durations, 0, trimmedDurations, 0, minlen);
                durations = trimmedDurations;
            }

            String[] words = myNewLine;
            int len = words.length;
            float[] widths = new float[len];
            txtWidth = 0f;
            for (int j = 0; j < len; j++) {
                lastCharW = paint.measureText(words[j]);
                txtWidth += lastCharW;
                widths[j] = lastCharW;
            }
            // Text exactly maxWidth wide stays on one row, and wrap is false unless a caller sets
            // it before layout.
            needsWrap = !(txtWidth <= maxWidth) && wrap;
            if (needsWrap) {
                // Aims rows at 90% of maxWidth: total width 1000 and maxWidth 400 give ceil(1000 /
                // 360) = 3 rows, each aiming at shareWidth 1000 / 3 ≈ 333.3; the arrays grow one
                // slot at a time below if breaking needs more rows.
                int newLineCount = (int) Math.ceil(txtWidth / (maxWidth * .9f));
                float shareWidth = txtWidth / newLineCount;
                float tmpWidth = 0f;
                String[][] newLines = new String[newLineCount][];
                long[] newStarts = new long[newLineCount];
                long[][] newOffsets = new long[newLineCount][];
                long[][] newDurations = new long[newLineCount][];
                // start moves forward as rows close, and prevStart keeps the previous row start so
                // shift = start - prevStart re-bases later offsets onto the new row.
                long prevStart = start;
                long shift, wordDuration, headDuration, restDuration;
                float widthBefore;
                int lineStart = 0;
                int lineIndex = 0;
                String word;
                String newWord;
                char[] charArray;
                int charLen;
                for (int k = 0; k < words.length; k++) {
                    word = words[k];

                    tmpWidth += paint.measureText(word);

                    // A row closes at the word that pushes the running width past shareWidth; that
                    // word stays whole on the row unless the total also passes maxWidth, in which
                    // case it is cut between characters.
                    if (tmpWidth > shareWidth) {
                        if (tmpWidth > maxWidth) {
                            charArray = word.toCharArray();
                            // Row width before this word, so the character loop compares the width
                            // up to each character against shareWidth.
                            widthBefore = tmpWidth - paint.measureText(word);
                            charLen = charArray.length;
                            int lastSpace = 0;
                            lastCharW = 0;
                            for (int kk = 0; kk < charLen; kk++) {
                                if (charArray[kk] == ' ') {
                                    // 记录最后一个空格，优先在空格处断开
                                    lastSpace = kk;
                                }
                                lastCharW += paint.measureText(charArray, kk, 1);
                                // Breaks where the width reaches the share, at the last character
                                // too, and moves back to the last space seen; a space at index 0
                                // counts as none.
                                if (!(widthBefore + lastCharW < shareWidth)) {
                                    if (lastSpace != 0) {
                                        kk = lastSpace;
                                    }
                                    // The head keeps kk / charLen of the word's length: 500 over
                                    // 10 characters split at kk = 3 gives 150 to the head and 350
                                    // to the remainder.
                                    wordDuration = durations[k];
                                    // 按字符数比例分配持续时间
                                    headDuration = (long) ((wordDuration / (float) charLen) * kk);
                                    // The remainder gets whatever the head did not, so head and
                                    // remainder always add up to the word's original duration
                                    // despite the truncating cast.
                                    restDuration = wordDuration - headDuration;
                                    word = new String(charArray, 0, kk);
                                    newWord = new String(charArray, kk, charLen - kk);

                                    // The row holds words lineStart..k, the last one being the
                                    // head; earlier words keep their offsets and durations, and
                                    // the head is placed where its predecessor ends.
                                    int wordCount = k - lineStart + 1;
                                    newLines[lineIndex] = new String[wordCount];
                                    newOffsets[lineIndex] = new long[wordCount];
                                    newDurations[lineIndex] = new long[wordCount];
                                    if (wordCount - 1 > 0) {
                                        System.arraycopy(words, lineStart, newLines[lineIndex], 0, wordCount - 1);
                                        System.arraycopy(durations, lineStart, newDurations[lineIndex], 0, wordCount - 1);
                                        System.arraycopy(offsets, lineStart, newOffsets[lineIndex], 0, wordCount - 1);
                                    }
                                    newLines[lineIndex][wordCount - 1] = word;

                                    // A head alone on its row starts at the row start, offset 0.
                                    if (wordCount == 1) {
                                        newOffsets[lineIndex][wordCount - 1] = 0;
                                    } else {
                                        newOffsets[lineIndex][wordCount - 1] = newOffsets[lineIndex][wordCount - 2] + newDurations[lineIndex][wordCount - 2];
                                    }

                                    newStarts[lineIndex] = start;
                                    newDurations[lineIndex][wordCount - 1] = headDuration;

                                    // The next row starts where the head ends: start 1000, head
                                    // offset 400 and head duration 150 give 1550.
                                    start += last(newOffsets[lineIndex]) + last(newDurations[lineIndex]);

                                    // 单词剩余的部分留在原位置，作为下一行的开头
                                    words[k] = newWord;
                                    // The remainder opens the next row, so its offset relative to
                                    // the new start is 0.
                                    offsets[k] = 0;
                                    durations[k] = restDuration;

                                    // 后面单词的偏移改为相对于新行的开始时间
                                    shift = start - prevStart;
                                    // Later offsets were relative to prevStart; subtracting shift
                                    // makes them relative to the new row start, so an offset of
                                    // 900 with shift 550 becomes 350.
                                    for (int l = k + 1; l < offsets.length; l++) {
                                        offsets[l] -= shift;
                                    }

                                    // lineStart = k keeps the remainder as the first word of the
                                    // next row.
                                    lineStart = k;
                                    prevStart = start;
                                    break;
                                }
                            }

                            // 重新处理单词剩余的部分
                            k--;
                        } else {
                            // The word fits under maxWidth, so words lineStart..k move unchanged
                            // to this row and the next row begins at k + 1.
                            int wordCount = k - lineStart + 1;
                            newLines[lineIndex] = new String[wordCount];
                            newOffsets[lineIndex] = new long[wordCount];
                            newDurations[lineIndex] = new long[wordCount];

                            System.arraycopy(words, lineStart, newLines[lineIndex], 0, wordCount);
                            System.arraycopy(offsets, lineStart, newOffsets[lineIndex], 0, wordCount);
                            System.arraycopy(durations, lineStart, newDurations[lineIndex], 0, wordCount);

                            newStarts[lineIndex] = start;

                            // The row ends at its last word's offset plus duration; words not yet
                            // placed are re-based by the same shift as in the split case.
                            start += last(newOffsets[lineIndex]) + last(newDurations[lineIndex]);
                            shift = start - prevStart;

                            lineStart = k + 1;
                            for (int l = lineStart; l < offsets.length; l++) {
                                offsets[l] -= shift;
                            }
                            prevStart = start;
                        }

                        // 换个新行
                        lineIndex++;
                        // When the estimate runs out, each of the four arrays grows by one slot
                        // and keeps its filled rows; trailing unfilled slots are cut after the
                        // loop.
                        if (lineIndex == newLineCount) {
                            newLineCount++;
                            String[][] grownLines = new String[newLineCount][];
                            long[] grownStarts = new long[newLineCount];
                            long[][] grownOffsets = new long[newLineCount][];
                            long[][] grownDurations = new long[newLineCount][];

                            System.arraycopy(newLines, 0, grownLines, 0, newLines.length);
                            System.arraycopy(newStarts, 0, grownStarts, 0, newStarts.length);
                            System.arraycopy(newOffsets, 0, grownOffsets, 0, newOffsets.length);
                            System.arraycopy(newDurations, 0, grownDurations, 0, newDurations.length);

                            newLines = grownLines;
                            newStarts = grownStarts;
                            newOffsets = grownOffsets;
                            newDurations = grownDurations;
                        }
                        // Width restarts at 0 for the new row; after a split, k-- makes the
                        // remainder be measured again as that row's first word.
                        tmpWidth = 0f;
                    }
                    // 剩余的单词组成最后一行
                    if (k == words.length - 1) {
                        // Runs on the last word; wordCount is 0 when that word just closed a row
                        // whole, and nothing is written, leaving a null slot for the trim step.
                        // After a split, k was decremented, so this waits until the remainder is
                        // handled.
                        int wordCount = words.length - lineStart;
                        if (wordCount > 0) {
                            newStarts[lineIndex] = start;
                            newLines[lineIndex] = new String[wordCount];
                            newOffsets[lineIndex] = new long[wordCount];
                            newDurations[lineIndex] = new long[wordCount];

                            System.arraycopy(words, lineStart, newLines[lineIndex], 0, wordCount);
                            System.arraycopy(offsets, lineStart, newOffsets[lineIndex], 0, wordCount);
                            System.arraycopy(durations, lineStart, newDurations[lineIndex], 0, wordCount);
                        }
                    }
                }

                // 计数
                int validCount = 0;
                // Rows are filled in increasing lineIndex order, so null slots only trail and
                // counting up to the first null gives the rows in use.
                for (String[] newLine : newLines) {
                    if (newLine == null) {
                        break;
                    }
                    validCount++;
                }

                // 清除末尾未使用的行
                int emptyCount = newLines.length - validCount;
                // emptyCount is the number of trailing null slots, so each cut array keeps exactly
                // validCount entries.
                int msz = newLines.length - emptyCount;
                String[][] usedLines = new String[msz][];
                long[] usedStarts = new long[newStarts.length - emptyCount];
                long[][] usedOffsets = new long[newOffsets.length - emptyCount][];
                long[][] usedDurations = new long[newDurations.length - emptyCount][];

                System.arraycopy(newLines, 0, usedLines, 0, usedLines.length);
                System.arraycopy(newStarts, 0, usedStarts, 0, usedStarts.length);
                System.arraycopy(newOffsets, 0, usedOffsets, 0, usedOffsets.length);
                System.arraycopy(newDurations, 0, usedDurations, 0, usedDurations.length);

                newLines = usedLines;
                newStarts = usedStarts;
                newOffsets = usedOffsets;
                newDurations = usedDurations;

                // Replaces the LyricLine's rows, joined texts and timing, so later reads see the
                // wrapped form.
                line.lines = newLines;
                line.lineTexts = new String[newLines.length];
                for (int j = 0; j < newLines.length; j++) {
                    line.lineTexts[j] = AppUtils.joinLyricWords(newLines, j);
                }
                line.timing.starts = newStarts;
                line.timing.offsets = newOffsets;
                line.timing.durations = newDurations;
                line.lineCount = newLines.length;
            } else {
                // The one-row path writes the trimmed words and timing back into row 0 and leaves
                // starts as it was.
                wordLines[0] = myNewLine;
                line.lineTexts[0] = AppUtils.joinLyricWords(wordLines, 0);
                line.timing.offsets[0] = offsets;
                line.timing.durations[0] = durations;
                line.lineCount = 1;
            }

            String[][] wrappedLines;
            float[] lineWidths;
            float[][] wordWidths;
            {
                wrappedLines = line.lines;

                // Widths are measured per row and per word with the same paint, so
                // charWidths[m][j] lines up with offsets[m][j] and durations[m][j].
                lineWidths = new float[wrappedLines.length];

                wordWidths = new float[wrappedLines.length][];

                {
                    int m;
                    int ll;
                    String[] lineWords;
                    int length;
                    float wordWidth;
                    float lineWidth;

                    for (m = 0, ll = wrappedLines.length; m < ll; m++) {
                        lineWords = wrappedLines[m];
                        lineWidth = 0f;

                        length = lineWords.length;
                        float[] lineWordWidths = new float[length];
                        for (int j = 0; j < length; j++) {
                            wordWidth = paint.measureText(lineWords[j]);
                            lineWidth += wordWidth;
                            lineWordWidths[j] = wordWidth;
                        }
                        lineWidths[m] = lineWidth;
                        wordWidths[m] = lineWordWidths;
                    }
                }
            }
            line.timing.widths = lineWidths;
            line.timing.charWidths = wordWidths;

            // 原文总是计入行数，译文或音译只在对应模式下计入
            if (line.kind == LyricTextType.Origin) {
                lineCount += line.lineCount;
                // positions[0] comes from the original text's first row only: a first row 700 wide
                // against contentWidth 500 and duration 5000 gives 10, and a row under 500 wide
                // gives 0.
                txtWidth = lineWidths.length > 0 ? lineWidths[0] : 0f;
                positions[0] = toPosition(txtWidth, contentWidth, duration);
            }
            // Translation and transliteration share positions[1], and only the kind matching mode
            // adds rows; when mode is neither, secondary lines are laid out but not counted.
            if (this.mode == LyricTextType.Transliteration && line.kind == LyricTextType.Transliteration) {
                lineCount += line.lineCount;
                txtWidth = line.timing.widths.length > 0 ? line.timing.widths[0] : 0f;
                positions[1] = toPosition(txtWidth, contentWidth, duration);
            }
            if (this.mode == LyricTextType.Translation && line.kind == LyricTextType.Translation) {
                lineCount += line.lineCount;
                txtWidth = line.timing.widths.length > 0 ? line.timing.widths[0] : 0f;
                positions[1] = toPosition(txtWidth, contentWidth, duration);
            }
        }

        // 计算高度
        contentHeight = lineSpacing * (lineCount - 1) + (lineHeight * lineCount);
        // With 2 counted lines, lineHeight 40 and lineSpacing 10 the content is 10 + 80 = 90, before
        // padding is added.
        height = contentHeight + paddingTop + paddingBottom;
    }

    /**
     * Does nothing unless visibility is View.VISIBLE. setColor replaces the paint's alpha as well,
     * so setAlpha has to come after it; the paint keeps this color and alpha after the call.
     */
    public final void drawText(Canvas canvas, String text, float x, float y, int color, boolean changeAlpha) {
        if (visibility != View.VISIBLE) {
            return;
        }
        paint.setColor(color);
        if (changeAlpha) {
            paint.setAlpha(alpha);
        }
        canvas.drawText(text, x, y - fontTop, paint);
    }

    /**
     * Draws the whole text in color, then redraws it in highlightColor clipped from x = 0 to
     * percent, so percent is an absolute canvas x coordinate rather than a fraction, and the band
     * spans height from y. The second pass sets the color without setAlpha, so it uses
     * highlightColor's own alpha; restoreToCount removes only this clip.
     */
    public final void drawHighlight(Canvas canvas, String text, float x, float y, float percent, boolean changeAlpha) {
        if (visibility != View.VISIBLE) {
            return;
        }
        paint.setColor(color);
        if (changeAlpha) {
            paint.setAlpha(alpha);
        }
        canvas.drawText(text, x, y - fontTop, paint);
        // style must be set; otherwise this throws after the base text has already been drawn.
        if (style == null) {
            throw new NullPointerException();
        }
        // 只在裁剪区域内用已唱颜色重绘
        int save = canvas.save();
        canvas.clipRect(0f, y, percent, height + y);
        paint.setColor(highlightColor);
        canvas.drawText(text, x, y - fontTop, paint);
        canvas.restoreToCount(save);
    }

    /**
     * Returns a word's end as an offset from its row start: the next word's offset for inner
     * words, so any gap counts toward the earlier word; offset plus duration for the last word of
     * a non-final row; Integer.MAX_VALUE for the last word of the last row. With offsets {0, 300,
     * 700} and durations {250, 350, 400}, word 0 ends at 300 and word 2 on a non-final row at
     * 1100.
     */
    public final long computeCharEndTime(int line, LyricLine lyricLine, int wordLen, int word) {
        TimeTags tag = lyricLine.timing;
        return word == wordLen - 1 ?
                line == tag.starts.length - 1 ? Integer.MAX_VALUE : tag.offsets[line][word] + tag.durations[line][word] :
                tag.offsets[line][word + 1];
    }

    /**
     * The array must be non-empty; an empty one throws ArrayIndexOutOfBoundsException.
     */
    public final long last(long[] values) {
        return values[values.length - 1];
    }
}
