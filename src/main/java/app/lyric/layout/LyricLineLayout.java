/*
 * Lays out one timed lyric line for a NewLyricView. The constructor builds an origin row, plus
 * translation and transliteration rows when given, each a LyricRow with its own LyricTiming. It
 * then wraps every row whose measured width exceeds the view's inner width. Wrapping splits the
 * word list into segments of roughly equal width, cutting a single word at a character (preferring
 * the last space) when one segment would still overflow. It rewrites the row's words, per-segment
 * start times and rebased word offsets together, then records segment and word pixel widths.
 * getHeight derives a cached height from the origin and highlight rows' segment counts.
 */
package app.lyric.layout;

import android.graphics.Paint;

import com.zaltatro.framework.lyric2.NewLyricView;

import app.lyric.base.kind.LyricTextType;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LyricLineLayout {

    /**
     * Chooses which non-origin row getHeight adds to the origin row's height.
     */
    public LyricTextType highlightType;
    /**
     * Zero means not yet computed, so a layout whose real height is 0 is recomputed on every call.
     */
    public int cachedHeight = 0;
    /**
     * Pixel height of one wrapped segment, set by the constructor.
     */
    public float lineHeight;
    public NewLyricView lyricView;
    /**
     * Line length in milliseconds, stored as given; the constructor does not read it otherwise.
     */
    public long duration;

    /**
     * Origin row first, then translation and transliteration rows when their texts are non-null,
     * so it holds one to three rows.
     */
    public List<LyricRow> rows;

    /**
     * Throws ArrayIndexOutOfBoundsException on an empty array; every segment array built below
     * holds at least one word.
     */
    public final long lastElement(long[] a) {
        return a[a.length - 1];
    }

    /**
     * 获得歌词行的高度
     *
     * @return 高度
     */
    public int getHeight() {
        // Only the Origin row and the highlightType row count, each as segments times lineHeight
        // truncated to int; if highlightType is Origin, the first branch takes that row, so it
        // counts once. For example, 3 segments at 33.3 px give 99, and 2 give 66, for a total of
        // 165.
        if (cachedHeight == 0) {
            int originHeight = 0;
            int highlightHeight = 0;
            for (LyricRow row : rows) {
                if (row.type == LyricTextType.Origin) {
                    originHeight = (int) (row.lines.length * lineHeight);
                } else if (row.type == highlightType) {
                    highlightHeight = (int) (row.lines.length * lineHeight);
                }
            }
            cachedHeight = originHeight + highlightHeight;
        }
        return cachedHeight;
    }

    /**
     * 传入的多个时间戳字符串，载入进行排版
     *
     * @param lyricView     绑定的歌词视图
     * @param originLines   原文歌词
     * @param attachLines   附加歌词
     * @param subAttachLine 次附加歌词
     * @param duration      行时长毫秒数
     * @param timeOffsets   第一个时间戳字符串解析出歌词各字偏移量（相对于行时间戳时间）
     * @param timeSpans     第一个时间戳字符串解析出歌词各字时间段长度
     * @param highlightType 高亮歌词类型
     * @param beginTime     行时间戳毫秒数
     */
    public LyricLineLayout(NewLyricView lyricView, String[] originLines,
                           String[] attachLines, String[] subAttachLine,
                           long duration, long[] timeOffsets, long[] timeSpans,
                           LyricTextType highlightType, long beginTime) {

        this.rows = new ArrayList<>(3);
        this.lyricView = lyricView;
        this.highlightType = highlightType;

        rows.clear();
        // Each row gets its own LyricTiming, so splitting one row rewrites only that row's arrays.
        rows.add(new LyricRow(LyricTextType.Origin, originLines, new LyricTiming(beginTime, timeOffsets, timeSpans)));
        if (attachLines != null)
            rows.add(new LyricRow(LyricTextType.Translation, attachLines, new LyricTiming(beginTime, timeOffsets, timeSpans)));
        if (subAttachLine != null)
            rows.add(new LyricRow(LyricTextType.Transliteration, subAttachLine, new LyricTiming(beginTime, timeOffsets, timeSpans)));

        this.duration = duration;

        // All widths below come from this one paint.
        final Paint paint = this.lyricView.getmPaint();

        final float rowMargin = this.lyricView.getCellRowMargin();
        final float fontHeight = AppUtils.getFontHeight(paint);
        final float leading = AppUtils.getFontLeading(paint);

        // For example, leading 4, font height 30 and margin 6 give 40 px per segment.
        lineHeight = leading + fontHeight + rowMargin;

        float basicline = paint.getFontMetrics().descent;

        for (int i = 0; i < rows.size(); ++i) {
            final LyricRow row = rows.get(i);

            // Available width is the surface width minus horizontal padding; wrapping starts only
            // when the row's measured text exceeds it.
            final int entireWidth = lyricView.getSurWidth() - lyricView.getPaddingLeft() - lyricView.getPaddingRight();
            final int leftPadding = lyricView.getPaddingLeft();
            final int rightPadding = lyricView.getPaddingRight();

            // src is a copy, so truncating and cutting words below leave row.lines[0] as it was
            // until a result is stored back.
            String[] src = new String[row.lines[0].length];
            System.arraycopy(row.lines[0], 0, src, 0, row.lines[0].length);

            // prevStart is the absolute time that the current wordOffsets are relative to; it
            // moves forward with each closed segment.
            long prevStart = row.timing.starts[0];
            long[] wordOffsets = row.timing.offsets[0];
            long[] wordSpans = row.timing.durations[0];

            // Words, offsets and spans are trimmed to their shortest common length so every index
            // below exists in all three; with 5 words, 4 offsets and 5 spans, all become 4 long.
            int least = Math.min(src.length, wordOffsets.length);
            least = Math.min(least, wordSpans.length);

            if (src.length > least) {
                String[] trimmed = new String[least];
                System.arraycopy(src, 0, trimmed, 0, least);
                src = trimmed;
            }
            if (wordOffsets.length > least) {
                long[] trimmed = new long[least];
                System.arraycopy(wordOffsets, 0, trimmed, 0, least);
                wordOffsets = trimmed;
            }
            if (wordSpans.length > least) {
                long[] trimmed = new long[least];
                System.arraycopy(wordSpans, 0, trimmed, 0, least);
                wordSpans = trimmed;
            }


            float[] everyWidth = new float[src.length];
            float lineWidth = 0;
            for (int k = 0; k < src.length; k++) {
                everyWidth[k] = paint.measureText(src[k]);
                lineWidth += everyWidth[k];
            }

            // A fitting row keeps one segment, stored back as the trimmed arrays.
            if (lineWidth <= entireWidth) {
                row.lines[0] = src;
                row.timing.offsets[0] = wordOffsets;
                row.timing.durations[0] = wordSpans;
            } else {

                // 建议行数
                float num = lineWidth / (entireWidth * this.lyricView.wrapFactor);
                // 向上取整
                int line = (int) Math.ceil(num);
                // With lineWidth 900, entireWidth 400 and wrapFactor 0.9, 900 / 360 = 2.5 rounds
                // up to 3 segments with a target of 300 px each.
                float suggestedLineWidth = lineWidth / line;

                // 真正执行拆分操作

                int lineIndex = 0;
                // startIndex is the first word of the open segment, lineIndex is its slot and
                // segmentStart is its start time.
                int startIndex = 0;

                String[][] arrs = new String[line][];
                long[] starts = new long[line];
                long[][] offs = new long[line][];
                long[][] spans = new long[line][];

                long segmentStart = prevStart;
                float tmpw = 0;

                // tmpw accumulates the open segment's width; when it passes the target, a segment
                // closes, by a cut inside word k if it also passes entireWidth, otherwise by
                // taking word k whole.
                for (int k = 0; k < src.length; k++) {
                    tmpw += paint.measureText(src[k]);

                    if (tmpw > suggestedLineWidth) {

                        if (tmpw > entireWidth) {

                            // 将该句进行拆分
                            char cs[] = src[k].toCharArray();

                            // 最后一个空格的位置，拆分时优先在此断开
                            int seperateIndex = 0;


                            // penW is the open segment's width without word k, so the cut lands
                            // where penW plus the word's leading characters reach the target.
                            float penW = tmpw - paint.measureText(src[k]);

                            float innerLineWidth = 0;
                            for (int l = 0; l < cs.length; l++) {

                                if (cs[l] == ' ') {
                                    seperateIndex = l;
                                }

                                innerLineWidth += paint.measureText(cs, l, 1);

                                // Keep scanning until the target is reached, at the last character
                                // too.
                                if (penW + innerLineWidth < suggestedLineWidth) {
                                    continue;
                                }

                                // 根据建议绘制行宽，将该字拆分

                                if (seperateIndex != 0) {
                                    // Moving back to the last space puts that space at the head of
                                    // sub2; a space at index 0 counts as none, since 0 is the
                                    // no-space value.
                                    l = seperateIndex;
                                }

                                long allSpan = wordSpans[k];

                                // The span is divided in proportion to the characters of sub1. For
                                // example, 1000 ms over 10 chars with l = 3 gives before 300 and
                                // behind 700.
                                long before = (long) ((float) allSpan / cs.length * l);
                                // behind absorbs what the truncating cast drops, so before plus
                                // behind always equals the word's span.
                                long behind = allSpan - before;

                                String sub1 = new String(cs, 0, l);
                                String sub2 = new String(cs, l, cs.length - l);

                                // The closed segment holds words startIndex..k-1 followed by sub1,
                                // hence k - startIndex + 1 slots.
                                arrs[lineIndex] = new String[k - startIndex + 1];
                                offs[lineIndex] = new long[k - startIndex + 1];
                                spans[lineIndex] = new long[k - startIndex + 1];

                                if (k - startIndex > 0) {
                                    System.arraycopy(src, startIndex, arrs[lineIndex], 0, k - startIndex);
                                    System.arraycopy(wordSpans, startIndex, spans[lineIndex], 0, k - startIndex);
                                    System.arraycopy(wordOffsets, startIndex, offs[lineIndex], 0, k - startIndex);

                                }

                                arrs[lineIndex][k - startIndex] = sub1;
                                // sub1 begins where the previous word in the segment ends, or at
                                // the segment start when it is the only word.
                                if (k - startIndex == 0) {
                                    offs[lineIndex][k - startIndex] = 0;
                                } else {
                                    offs[lineIndex][k - startIndex] = offs[lineIndex][k - startIndex - 1] + spans[lineIndex][k - startIndex - 1];
                                }
                                starts[lineIndex] = segmentStart;
                                spans[lineIndex][k - startIndex] = before;

                                // segmentStart moves to the end of the closed segment: its last offset
                                // plus its last span.
                                segmentStart += (lastElement(offs[lineIndex]) + lastElement(spans[lineIndex]));
                                // Word k now holds only sub2, with offset 0 and the remaining
                                // span, and the decrement after the inner loop makes the outer
                                // loop measure it again as the first word of the next segment.
                                src[k] = sub2;
                                // 始终为 0
                                wordOffsets[k] = 0;
                                // 修改容器内剩余部分时效
                                wordSpans[k] = behind;

                                // shift is how far the new segment start lies past the time that
                                // later offsets were relative to.
                                long shift = segmentStart - prevStart;

                                prevStart = segmentStart;
                                // Later offsets are rebased to stay relative to the new segment
                                // start. With offsets 0,300,700 and spans 300,400, a cut after
                                // word 1 moves segmentStart by 700 and word 2's offset becomes 0.
                                for (int j = k + 1; (j < wordOffsets.length && k + 1 < wordOffsets.length); j++) {
                                    wordOffsets[j] -= shift;
                                }

                                // startIndex stays at k because the remainder of word k opens the
                                // next segment.
                                startIndex = k;
                                break;
                            }

                            // 重新处理该字剩余部分
                            k = k - 1;

                        } else {
                            // 直接按完整字进行拆分
                            arrs[lineIndex] = new String[k - startIndex + 1];
                            // Word k fits within entireWidth, so the segment closes after it
                            // whole, even though it pushed tmpw past the target.
                            offs[lineIndex] = new long[k - startIndex + 1];
                            spans[lineIndex] = new long[k - startIndex + 1];

                            System.arraycopy(src, startIndex, arrs[lineIndex], 0, k - startIndex + 1);

                            // These offsets were rebased when the previous segment closed, so they
                            // are already relative to segmentStart.
                            System.arraycopy(wordOffsets, startIndex, offs[lineIndex], 0, k - startIndex + 1);
                            starts[lineIndex] = segmentStart;
                            System.arraycopy(wordSpans, startIndex, spans[lineIndex], 0, k - startIndex + 1);

                            segmentStart += (lastElement(offs[lineIndex]) + lastElement(spans[lineIndex]));

                            long shift = segmentStart - prevStart;

                            prevStart = segmentStart;
                            for (int j = k + 1; (j < wordOffsets.length && k + 1 < wordOffsets.length); j++) {
                                wordOffsets[j] -= shift;
                            }

                            // The next segment opens at the word after k.
                            startIndex = k + 1;
                        }

                        // 归零计算行宽
                        tmpw = 0;

                        lineIndex++;

                        // 因为动态数组，需要扩容
                        if (lineIndex == line) {
                            // The rounded-up estimate can run short because words do not divide
                            // evenly. Capacity grows by one, so slot lineIndex always exists,
                            // including for the trailing words below.
                            line = line + 1;

                            String[][] new_arrs = new String[line][];
                            long[] new_starts = new long[line];
                            long[][] new_offs = new long[line][];
                            long[][] new_spans = new long[line][];

                            // Old slots are copied into the longer arrays; the new last slot stays
                            // null until filled.
                            System.arraycopy(arrs, 0, new_arrs, 0, arrs.length);

                            System.arraycopy(starts, 0, new_starts, 0, starts.length);
                            System.arraycopy(offs, 0, new_offs, 0, offs.length);
                            System.arraycopy(spans, 0, new_spans, 0, spans.length);

                            arrs = new_arrs;
                            starts = new_starts;
                            offs = new_offs;
                            spans = new_spans;

                        }
                    }

                    // 最后一个字符了，需要归入排版数组
                    if (k == src.length - 1) {
                        // When the last word closed a segment, startIndex equals src.length,
                        // leftCount is 0 and slot lineIndex stays null.
                        int leftCount = src.length - startIndex;
                        if (leftCount > 0) {
                            starts[lineIndex] = segmentStart;
                            arrs[lineIndex] = new String[leftCount];

                            offs[lineIndex] = new long[leftCount];
                            spans[lineIndex] = new long[leftCount];

                            System.arraycopy(src, startIndex, arrs[lineIndex], 0, src.length - startIndex);
                            // The three copies have equal lengths because the arrays were trimmed
                            // to a common length and cuts replace word k without changing counts.
                            System.arraycopy(wordOffsets, startIndex, offs[lineIndex], 0, wordOffsets.length - startIndex);
                            System.arraycopy(wordSpans, startIndex, spans[lineIndex], 0, wordSpans.length - startIndex);
                        }
                    }
                }

                // Slots fill in order, so the first null ends the used ones; an estimate of 3 that
                // used 2, or a grown slot left empty, is dropped here.
                int usedCount = 0;
                for (String[] ss : arrs) {
                    if (ss == null) {
                        break;
                    }
                    usedCount++;
                }

                int blankNum = arrs.length - usedCount;
                String[][] new_arrs = new String[arrs.length - blankNum][];
                long[] new_starts = new long[starts.length - blankNum];
                long[][] new_offs = new long[offs.length - blankNum][];
                long[][] new_spans = new long[spans.length - blankNum][];

                System.arraycopy(arrs, 0, new_arrs, 0, new_arrs.length);
                System.arraycopy(starts, 0, new_starts, 0, new_starts.length);
                System.arraycopy(offs, 0, new_offs, 0, new_offs.length);
                System.arraycopy(spans, 0, new_spans, 0, new_spans.length);

                // texts is rebuilt so each entry joins one segment's words.
                row.lines = new_arrs;
                row.texts = new String[new_arrs.length];

                for (int l = 0; l < row.texts.length; l++) {
                    row.texts[l] = AppUtils.joinLyricWords(row.lines, l);
                }

                // The timing now has one start, offsets array and durations array per segment,
                // index for index with row.lines.
                row.timing.starts = new_starts;
                row.timing.offsets = new_offs;
                row.timing.durations = new_spans;

            }

            // 计算分段后宽度
            float[] everyLineWidth = new float[row.lines.length];
            // Widths are measured from row.lines after either branch, so they reflect the segments
            // and cut words as stored.
            float[][] everyWordWidth = new float[row.lines.length][];

            for (int k = 0; k < row.lines.length; k++) {
                float segmentWidth = 0;
                everyWordWidth[k] = new float[row.lines[k].length];
                for (int j = 0; j < row.lines[k].length; j++) {
                    float wordWidth = this.lyricView.getmPaint().measureText(row.lines[k][j]);
                    segmentWidth += wordWidth;
                    everyWordWidth[k][j] = wordWidth;
                }
                everyLineWidth[k] = segmentWidth;
            }

            row.timing.widths = everyLineWidth;
            row.timing.wordWidths = everyWordWidth;

        }

    }

}
