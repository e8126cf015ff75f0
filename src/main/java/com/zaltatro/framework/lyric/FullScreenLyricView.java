/*
 * Draws time-synced lyrics, keeping the current row near the vertical center and the rows around
 * it smaller and fainter. drawLyric reads the current row, word, offsets, sizes and times from
 * lyricData. It then takes one of two layouts, chosen by lineMode: a single current row, or the
 * current row plus the next one in the main paint. In both, the row counts are capped by the view
 * height, maxRows and the rows that exist. The scroll fields keep their values across frames and
 * are reset when a new row starts. maxRows and lineCount, both set while drawing, also cap the
 * measured height in onMeasure when the view is not full screen.
 */
package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FullScreenLyricView extends LyricView {
    /**
     * Horizontal scroll state for a current row wider than the view. It is computed on the first
     * scrolling frame of a row, while scrollOffset is still 0, and reused on later frames of that
     * row.
     */
    public float scrollDistance;
    public float scrollDuration;
    public float scrollStartTime;

    /**
     * Font height of smallPaint, recomputed on every initPaint call.
     */
    public float textHeight;
    public float smallTextSize;
    /**
     * lineCount holds the row count after drawLyric's odd or even rounding; onMeasure falls back
     * to it when maxRows is not positive. It stays 0 until the first drawLyric call.
     */
    public int drawX, lineCount;

    /**
     * Share of the remaining word time used to scroll an overlong row; for example, 2000 time
     * units left gives a 600-unit scroll.
     */
    public float scrollDurationFactor = 0.3f;

    public LyricView.LongClickCallBack longClickCallBack;
    public Paint smallPaint;
    /**
     * Any lineMode other than SINGLE_LINE selects the two-row layout. Any alignMode other than the
     * two constants below aligns rows at the end.
     */
    public static final int SINGLE_LINE = 1;
    public static final int ALIGN_AT_START = 1;
    public static final int ALIGN_AT_CNETER = 2;
    /**
     * Pixels the current row is shifted left. A value of 0 also marks that scrolling has not
     * started for this row.
     */
    public float scrollOffset;
    public int screenWidth;
    /**
     * Scrolling begins once the highlighted width divided by lineWidth exceeds this ratio.
     */
    public float scrollRatio = 0.75f;

    /**
     * When false, and the height spec is not EXACTLY, onMeasure caps the height to the rows shown.
     */
    public boolean fullScreen = true;
    public int lineMode = SINGLE_LINE;
    public boolean autoChangeSize = true;
    public boolean autoGrow = true;

    // Alignment of lyrics text
    public int alignMode = ALIGN_AT_CNETER;
    /**
     * drawLyric rounds this down to odd in single-line mode (12 becomes 11) or to even in two-row
     * mode, and writes the result back here.
     */
    public int maxRows = 12;

    public FullScreenLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public float getBigTextSize() {
        return textSize;
    }

    public LyricView.LongClickCallBack getLongClickCallBack() {
        return longClickCallBack;
    }

    /**
     * With autoChangeSize off, the surrounding rows use the same size as the current row.
     */
    public float getSmallTextSize() {
        if (autoChangeSize) {
            return smallTextSize;
        } else {
            return getBigTextSize();
        }
    }

    /**
     * The small size is derived first, so it always follows the size passed to the base class.
     */
    @Override
    public void setTextSize(float size) {
        setSmallTextSize(size);
        super.setTextSize(size);
    }

    /**
     * Surrounding rows are 6 units smaller, unless that would not be positive: 20 gives 14, while
     * 5 stays 5.
     */
    private void setSmallTextSize(float size) {
        float smallSize = (size - 6);
        if (smallSize <= 0) {
            smallSize = size;
        }
        smallTextSize = smallSize;
    }

    /**
     * smallPaint is created once and reconfigured on every call, so its size and textHeight follow
     * the current getSmallTextSize value.
     */
    @Override
    public void initPaint() {
        super.initPaint();
        // Paint for the smaller rows around the current one
        if (smallPaint == null) {
            smallPaint = new Paint();
        }

        smallPaint.setAntiAlias(true);
        smallPaint.setStrokeCap(Paint.Cap.ROUND);
        smallPaint.setTextSize(getSmallTextSize());
        smallPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        textHeight = getFontHeight(smallPaint);
    }

    /**
     * offsetX and indent are zeroed, so lineWidth in drawLyric equals the full view width.
     */
    @Override
    public void initSize() {
        super.initSize();
        setSmallTextSize(textSize);
        offsetX = 0;
        indent = 0;
    }

    @Override
    public void drawDefaultText(Canvas canvas) {
        // 设置渲染器LinearGradient为null
        mainPaint.setShader(null);
        // 设置前景颜色为背景色
        mainPaint.setColor(bPaintColor);
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        float length = mainPaint.measureText(defaultText);
        float x;
        if (alignMode == ALIGN_AT_START) {
            x = 0;
        } else {
            x = canvasWidth - length;
            if (alignMode == ALIGN_AT_CNETER) {
                x = x / 2;
            }
        }
        // Vertically centers the text using the base class's lineSpacing and baseline.
        float y = (canvasHeight + lineSpacing) / 2.0F - baseline;
        canvas.drawText(defaultText, x, y, mainPaint);
    }

    @Override
    public synchronized void drawLyric(Canvas canvas) {
        if (lyricData == null) {
            return;
        }

        // Gradient colors for effect 1: the highlight color, then the background color.
        int[] colors = new int[]{fPaintColor, bPaintColor};
        int index = lyricData.getCurrentRow();

        int position = lyricData.getCurrentWord();
        boolean extraRowBefore = lyricData.hasExtraRowBefore();
        float wordOffset = lyricData.getWordOffset();
        float currentOffset = lyricData.getRowOffset();
        int effect = lyricData.getEffectMode();
        float currentSize = lyricData.getCurrentTextSize();
        float bigTextSize = getBigTextSize();
        float smallSize = getSmallTextSize();
        boolean isNewRow = lyricData.isNewRow();
        long currentTime = lyricData.getCurrentTime();
        // Clearing the offset makes the scroll block recompute its start time, duration and
        // distance for the new row.
        if (isNewRow) {
            scrollOffset = 0;
        }
        // Without autoGrow, the current row is always drawn at the big size, whatever size
        // lyricData reports.
        if (!autoGrow) {
            currentSize = bigTextSize;
        }
        final int canvasWidth = getWidth();
        final int canvasHeight = getHeight();
        final float viewWidth = canvasWidth;
        float lineWidth = viewWidth - offsetX - indent;

        final float viewHeight = canvasHeight - paddingTop - paddingBottom;

        // Number of rows that fit the padded height. For example, height 1000, lineSpacing 60 and
        // rowGap 20 give floor(1020 / 80) = 12.
        int moreRow = calculateRowCount(viewHeight, lineSpacing, rowGap);
        float centerY = canvasHeight / 2.0F;

        int tCount = lyricData.getWords().length;
        mainPaint.setShader(null);
        mainPaint.setTextSize(currentSize);
        // 开始绘制正文颜色
        mainPaint.setColor(fPaintColor);
        smallPaint.setColor(bPaintColor);
        if (lineMode == SINGLE_LINE) {
            int original = moreRow;

            // single line mode needs an odd row count
            if (original % 2 == 0) {
                original = original - 1;
            }
            moreRow = original;
            lineCount = original;
            int numOfLines = original / 2;
            // 获取按照渐变颜色数组获取颜色字符串数组
            final String[] beforeColors = getGradientColors(bPaintColor, numOfLines);
            float currentRowY = centerY + lineSpacing / 2.0F + lineHeight - (numOfLines + 1) * baseline;

            // The clip happens after currentRowY and the colors are computed from the unclipped
            // count, so it only limits how many rows are drawn.
            if (this.maxRows > 0) {
                int maxRows = this.maxRows;
                if (maxRows % 2 == 0) {
                    maxRows = maxRows - 1;
                }
                this.maxRows = maxRows;

                if (numOfLines > maxRows / 2) {
                    numOfLines = maxRows / 2;
                }
            }

            // One extra row above when lyricData asks for it. There are no rows above the first
            // row and none below the last. Both counts are then bounded by the rows that exist: at
            // index 2 of 10 rows with 5 per side, 2 are drawn above and 5 below.
            int beforeNum = extraRowBefore ? numOfLines + 1 : numOfLines;
            int afterNum = numOfLines;
            if (index == 0) {
                beforeNum = 0;
            } else if (index + 1 == tCount) {
                afterNum = 0;
            }

            beforeNum = Math.min(beforeNum, index);
            afterNum = Math.min(afterNum, tCount - index - 1);
            // The first row is pushed down by a full lineHeight and always uses the big size.
            if (index == 0) {
                currentOffset = lineHeight;// 第一行要顶下来一行的高度
                mainPaint.setTextSize(bigTextSize);
            }
            // Baseline y of the current row; the other rows sit at multiples of lineHeight above
            // or below it.
            float beforeStartY = currentRowY - currentOffset;
            String[] row = lyricData.getWords()[index];
            int sLen = row.length;

            StringBuilder currentRowBuilder = new StringBuilder();
            StringBuilder highlightBuilder = new StringBuilder();
            // Builds the full row text and the highlighted prefix through word position; a
            // negative position highlights nothing.
            for (int i = 0; i < sLen; i++) {
                String desc =  row[i];
                currentRowBuilder.append(desc);
                if (i <= position) {
                    highlightBuilder.append(desc);
                    if (i == position) {
                        mainPaint.measureText(desc);
                    }
                }
            }
            String rowText = currentRowBuilder.toString();
            String highlightString = highlightBuilder.toString();
            float lineLength = mainPaint.measureText(rowText);
            float highlightLieLength = mainPaint.measureText(highlightString);
            float x2 = 0;
            // Centered rows are clamped to start at 0 when too wide; end-aligned rows can start at
            // a negative x.
            if (alignMode == ALIGN_AT_CNETER) {
                x2 = (lineWidth - lineLength) / 2;
                if (x2 < 0) {
                    x2 = 0;
                }
            } else if (alignMode == ALIGN_AT_START) {
                x2 = 0;
            } else {
                x2 = lineWidth - lineLength;
            }

            // scroll a row wider than the view once most of it is highlighted
            if (lineLength > viewWidth
                    && (highlightLieLength / lineWidth > scrollRatio)) {
                long lineBeginTime = lyricData.getRowBeginTimes()[index];
                long[] wordBegins = lyricData.getWordBeginTimes()[index];
                // allTime is 1 unless position falls strictly inside the word array; in that case
                // it is the time from this word's start to the last word's start.
                float allTime = 1;
                if (position > 0 && position < wordBegins.length) {
                    allTime = wordBegins[wordBegins.length - 1] - wordBegins[position];
                }
                // Example: row 1200 px in a 1000 px view gives distance 200. With allTime 2000,
                // the duration is 600, and 300 units after the start the offset is 100. Before the
                // start or after the duration, the offset is the full distance.
                if (scrollOffset == 0) {
                    scrollStartTime = lineBeginTime + wordBegins[position];
                    scrollDuration = scrollDurationFactor
                            * allTime;
                    scrollDistance = lineLength - viewWidth;
                }
                float t = currentTime - scrollStartTime;
                if (t > 0 && t < scrollDuration) {
                    scrollOffset = t / scrollDuration
                            * scrollDistance;
                } else {
                    scrollOffset = scrollDistance;
                }
                if (scrollOffset > scrollDistance) {
                    scrollOffset = scrollDistance;
                }
                x2 = x2 - scrollOffset;
            }
            x2 = x2 + offsetX;
            // drawX is 0 for start and center alignment, and for end alignment it is the space
            // left of the row.
            if (alignMode == ALIGN_AT_START) {
                drawX = 0;
                if (lineLength >= viewWidth) {
                    getWidth();
                }
            } else {
                if (alignMode == ALIGN_AT_CNETER) {
                    drawX = 0;
                } else {
                    drawX = (int) (lineWidth - lineLength);
                }
                getWidth();
            }

            // Effect values other than 1 leave the shader null, so the whole row draws in
            // fPaintColor.
            if (effect == 1) {
                // Both gradient stops sit at the same fraction, giving a hard edge between the
                // highlight and background colors, wordOffset pixels before the end of the
                // highlighted text. Example: row 400 px, highlighted 200 px, wordOffset 50 gives
                // 0.375.
                float left = (highlightLieLength - wordOffset) / lineLength;
                float leftPosition[] = new float[]{left, left};
                LinearGradient linearGradient = new LinearGradient(x2, beforeStartY,
                        x2 + lineLength, beforeStartY, colors,
                        leftPosition, Shader.TileMode.MIRROR);
                mainPaint.setShader(linearGradient);
            }
            drawBackground(canvas, beforeStartY, lineHeight, lyricData.getCurrentRow());
            canvas.drawText(rowText, x2, beforeStartY, mainPaint);

            // 绘制上面部分
            for (int i = 1; i <= beforeNum; i++) {

                // The row just above blends sizes as the current row grows. With big 30, small 24
                // and current 26, it gets 28, then reaches 24 once the current row hits 30.
                if (i == 1) {
                    smallPaint.setTextSize(smallSize + bigTextSize
                            - currentSize);
                } else {

                    smallPaint.setTextSize(smallSize);
                }

                // Row i above uses color i - 1, so rows farther from the current one are fainter.
                smallPaint.setColor(Color.parseColor(beforeColors[i - 1]));
                StringBuilder builder = new StringBuilder();
                // index - i never goes below 0, because beforeNum was capped at index.
                String[] before = lyricData.getWords()[index - i];
                for (String aBefore : before) {
                    builder.append(aBefore);
                }
                String text = builder.toString();
                float textLength = smallPaint.measureText(text);
                float xv = 0;
                if (alignMode == ALIGN_AT_CNETER) {
                    xv = (lineWidth - textLength) / 2;
                    if (xv < 0) {
                        xv = 0;
                    }
                } else if (alignMode == ALIGN_AT_START) {
                    xv = 0;
                } else {
                    xv = lineWidth - textLength;
                }

                xv = xv + offsetX;

                drawBackground(canvas, beforeStartY - i * lineHeight,
                        lineHeight, lyricData.getCurrentRow() - i);
                canvas.drawText(text, xv,
                        beforeStartY - i * lineHeight, smallPaint);
            }
            // Resets the size so that the rows below never inherit the blended size of the first
            // row above.
            smallPaint.setTextSize(smallSize);
            // 绘制下面的歌词
            for (int i = 1; i <= afterNum; i++) {

                // afterNum already keeps rowNum in range; the break is a second guard.
                int rowNum = index + i;
                if (rowNum >= tCount) {
                    break;
                }
                // The rows below reuse the fade colors of the rows above at the same distance.
                smallPaint.setColor(Color.parseColor(beforeColors[i - 1]));
                StringBuilder builder = new StringBuilder();
                String[] before = lyricData.getWords()[rowNum];
                for (String aBefore : before) {
                    builder.append(aBefore);
                }
                String text = builder.toString();
                float textLength = smallPaint.measureText(text);
                float xv = 0;
                if (alignMode == ALIGN_AT_CNETER) {
                    xv = (lineWidth - textLength) / 2;
                    if (xv < 0) {
                        xv = 0;
                    }
                } else if (alignMode == ALIGN_AT_START) {
                    xv = 0;
                } else {
                    xv = lineWidth - textLength;
                }
                xv = xv + offsetX;
                drawBackground(canvas, beforeStartY + i * lineHeight,
                        lineHeight, lyricData.getCurrentRow() + i);

                canvas.drawText(text, xv,
                        beforeStartY + i * lineHeight, smallPaint);
            }
        } else {
            int original = moreRow;

            // multi line mode needs an even row count
            if (original % 2 == 1) {
                original = original - 1;
            }
            moreRow = original;
            lineCount = original;
            int numOfLines = (moreRow - 2) / 2;

            // 获取按照渐变颜色数组
            final String[] beforeColors = getGradientColors(bPaintColor, numOfLines);
            // Same placement idea as single-line mode, but shifted up by half a rowGap so the row
            // pair sits around the center.
            float currentRowY = centerY - rowGap / 2.0F + lineHeight
                    - (numOfLines + 1) * baseline;

            // Because the rounded value is written back, switching modes can lower maxRows: 11
            // left by single-line mode becomes 10 here.
            if (maxRows > 1) {
                int maxRows = this.maxRows;
                if (maxRows % 2 == 1) {
                    maxRows = maxRows - 1;
                }
                this.maxRows = maxRows;

                if (numOfLines > (maxRows - 2) / 2) {
                    numOfLines = (maxRows - 2) / 2;
                }
            }
            int beforeNum = extraRowBefore ? numOfLines + 1 : numOfLines;
            int afterNum = numOfLines;
            // When the current row is second to last, only the next row is drawn below it. On the
            // last row, afterNum becomes -1 and the loop below does not run.
            if (index == 0) {
                beforeNum = 0;
            } else if (index + 2 == tCount) {
                afterNum = 0;
            }
            beforeNum = Math.min(beforeNum, index);
            afterNum = Math.min(afterNum, tCount - index - 2);
            if (index == 0) {
                currentOffset = lineHeight;// 第一行要顶下来一行的高度
                mainPaint.setTextSize(bigTextSize);
            }
            float beforeStartY = currentRowY - currentOffset;
            String[] row = lyricData.getWords()[index];
            int sLen = row.length;
            StringBuilder currentRowBuilder = new StringBuilder();
            StringBuilder highlightBuilder = new StringBuilder();
            for (int i = 0; i < sLen; i++) {
                String desc = row[i];
                currentRowBuilder.append(desc);
                if (i <= position) {
                    highlightBuilder.append(desc);
                    if (i == position) {
                        mainPaint.measureText(desc);
                    }
                }
            }
            String rowText = currentRowBuilder.toString();
            String highlightString = highlightBuilder.toString();
            float lineLength = mainPaint.measureText(rowText);
            float highlightLieLength = mainPaint.measureText(highlightString);
            float x2 = 0;
            if (alignMode == ALIGN_AT_CNETER) {
                x2 = (lineWidth - lineLength) / 2;
                if (x2 < 0) {
                    x2 = 0;
                }
            } else if (alignMode == ALIGN_AT_START) {
                x2 = 0;
            } else {
                x2 = lineWidth - lineLength;
            }
            // scroll a row wider than the view once most of it is highlighted
            if (lineLength > viewWidth
                    && (highlightLieLength / lineWidth > scrollRatio)) {
                long lineBeginTime = lyricData.getRowBeginTimes()[index];
                long[] wordBegins = lyricData.getWordBeginTimes()[index];
                // Unlike single line mode, position must be a valid index into wordBegins here.
                float allTime = wordBegins[wordBegins.length - 1] - wordBegins[position];
                if (scrollOffset == 0) {
                    scrollStartTime = lineBeginTime + wordBegins[position];
                    scrollDuration = scrollDurationFactor
                            * allTime;
                    scrollDistance = lineLength - viewWidth;
                }
                float t = currentTime - scrollStartTime;
                if (t > 0 && t < scrollDuration) {
                    scrollOffset = t / scrollDuration
                            * scrollDistance;
                } else {
                    scrollOffset = scrollDistance;
                }
                if (scrollOffset > scrollDistance) {
                    scrollOffset = scrollDistance;
                }
                x2 = x2 - scrollOffset;
            }
            x2 = x2 + offsetX;
            if (alignMode == ALIGN_AT_START) {
                drawX = 0;
                if (lineLength >= viewWidth) {
                    getWidth();
                }
            } else {
                if (alignMode == ALIGN_AT_CNETER) {
                    drawX = 0;
                } else {
                    drawX = (int) (lineWidth - lineLength);
                }
                getWidth();
            }
            if (effect == 1) {
                float left = (highlightLieLength - wordOffset) / lineLength;
                float leftPosition[] = new float[]{left, left};
                LinearGradient linearGradient = new LinearGradient(x2, beforeStartY,
                        x2 + lineLength, beforeStartY, colors,
                        leftPosition, Shader.TileMode.MIRROR);
                mainPaint.setShader(linearGradient);
            }
            drawBackground(canvas, beforeStartY, lineHeight, lyricData.getCurrentRow());
            canvas.drawText(rowText, x2, beforeStartY, mainPaint);

            // The next row is drawn plain in the background color with mainPaint, at the current
            // row's size.
            mainPaint.setShader(null);
            mainPaint.setColor(bPaintColor);
            // next row, drawn with the main paint
            if (index < tCount - 1) {
                String[] be = lyricData.getWords()[index + 1];
                int beLen = be.length;
                StringBuilder beBuilder = new StringBuilder();

                for (int i = 0; i < beLen; i++) {
                    beBuilder.append(be[i]);
                }
                String text = beBuilder.toString();
                float beLength = mainPaint.measureText(text);
                float xx = 0;
                if (alignMode == ALIGN_AT_CNETER) {
                    xx = (lineWidth - beLength) / 2;
                    if (xx < 0) {
                        xx = 0;
                    }
                } else if (alignMode == ALIGN_AT_START) {
                    xx = 0;
                } else {
                    xx = lineWidth - beLength;
                }
                xx = xx + offsetX;
                drawBackground(canvas, beforeStartY + lineHeight,
                        lineHeight, lyricData.getCurrentRow() + 1);
                canvas.drawText(text, xx, beforeStartY + lineHeight, mainPaint);
            }
            // 绘制上面部分
            for (int i = 1; i <= beforeNum; i++) {
                if (i == 1) {
                    smallPaint.setTextSize(smallSize + bigTextSize
                            - currentSize);
                } else {

                    smallPaint.setTextSize(smallSize);
                }
                smallPaint.setColor(Color.parseColor(beforeColors[i - 1]));
                String[] before = lyricData.getWords()[index - i];
                int sl = before.length;
                StringBuilder builder = new StringBuilder();

                for (int j = 0; j < sl; j++) {
                    builder.append(before[j]);
                }
                String text = builder.toString();
                float textLength = smallPaint.measureText(text);
                float xv = 0;
                if (alignMode == ALIGN_AT_CNETER) {
                    xv = (lineWidth - textLength) / 2;
                    if (xv < 0) {
                        xv = 0;
                    }
                } else if (alignMode == ALIGN_AT_START) {
                    xv = 0;
                } else {
                    xv = lineWidth - textLength;
                }
                xv = xv + offsetX;
                drawBackground(canvas, beforeStartY - i * lineHeight,
                        lineHeight, lyricData.getCurrentRow() - i);
                canvas.drawText(text, xv,
                        beforeStartY - i * lineHeight, smallPaint);
            }
            smallPaint.setTextSize(smallSize);
            // 绘制下面的歌词
            for (int i = 1; i <= afterNum; i++) {
                // Rows below start after the next row, so both their index and their y are shifted
                // by one extra row.
                int rowNum = index + 1 + i;
                if (rowNum >= tCount)
                    break;
                smallPaint.setColor(Color.parseColor(beforeColors[i - 1]));
                String[] before = lyricData.getWords()[rowNum];
                int sl = before.length;
                StringBuilder builder = new StringBuilder();

                for (int j = 0; j < sl; j++) {
                    builder.append(before[j]);
                }
                String text = builder.toString();
                float textLength = smallPaint.measureText(text);
                float xv = 0;
                if (alignMode == ALIGN_AT_CNETER) {
                    xv = (lineWidth - textLength) / 2;
                    if (xv < 0) {
                        xv = 0;
                    }
                } else if (alignMode == ALIGN_AT_START) {
                    xv = 0;
                } else {
                    xv = lineWidth - textLength;
                }
                xv = xv + offsetX;
                drawBackground(canvas, beforeStartY + lineHeight + i
                                * lineHeight, lineHeight,
                        lyricData.getCurrentRow() + i);
                canvas.drawText(text, xv, beforeStartY + lineHeight
                        + i * lineHeight, smallPaint);
            }
        }

    }

    public final void drawBackground(Canvas canvas, float beforeStartY, float baseLine, int row) {
        getTop();
    }

    /**
     * Builds size + 1 colors from the given color, each with a lower alpha than the one before.
     */
    public final String[] getGradientColors(int color, int size) {
        // Formats the color as #AARRGGBB, then splits it into a two-digit alpha and the six-digit
        // RGB part.
        String backgroundColor = String
                .format("#%08X", 0xFFFFFFFF & color);
        String c = "666666";
        String alpha = "ff";
        if (!TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = backgroundColor.replace("#", "");
            alpha = backgroundColor.substring(0, 2);
            c = backgroundColor.substring(2);

        }
        alpha = alpha.toLowerCase();
        int alphaValue = Integer.parseInt(alpha, 16);

        String[] colors = new String[size + 1];
        // Spreads an 80% alpha drop over size + 1 steps. Alpha 255 with size 5 gives a step of 34,
        // so the alphas are 221, 187, 153, 119, 85 and 51.
        int speed = (int) (alphaValue * 0.8 / (size + 1));

        for (int i = 0; i < size + 1; i++) {
            int newAlpha = alphaValue - speed * (i + 1);
            String alphaStr = String.format("%02x", newAlpha);
            // An alpha of exactly zero is replaced, so the faintest row stays slightly visible;
            // each string is later read by Color.parseColor.
            if ("00".equals(alphaStr)) {
                alphaStr = "11";
            }
            colors[i] = "#" + alphaStr + c;
        }
        return colors;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        screenWidth = wm.getDefaultDisplay().getWidth();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && !fullScreen) {
            int lineNum = lineCount;
            if (maxRows > 0) {
                lineNum = maxRows;
            }
            height = (int) Math.min(
                    height,
                    Math.ceil(lineNum * lineHeight + paddingTop
                            + paddingBottom));
        }
        setMeasuredDimension(width, height);
    }

    public void setLongClickCallBack(LyricView.LongClickCallBack longClickCallBack) {
        this.longClickCallBack = longClickCallBack;
    }

    /**
     * n rows take n * oneLength + (n - 1) * gap, so adding one gap to both sides and flooring
     * gives the largest n that fits.
     */
    public final int calculateRowCount(float length, float oneLength, float gap) {
        float l = length + gap;
        float one = oneLength + gap;
        return (int) Math.floor(l / one);
    }

    /**
     * @param alignMode ALIGN_AT_START, ALIGN_AT_CNETER, any other value aligns at the end
     */
    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    /**
     * @param autoChangeSize whether the surrounding rows use the smaller text size
     */
    public void setAutoChangeSize(boolean autoChangeSize) {
        this.autoChangeSize = autoChangeSize;
    }

    /**
     * @param autoGrow whether the current row takes the text size given by the lyric data
     */
    public void setAutoGrow(boolean autoGrow) {
        this.autoGrow = autoGrow;
    }

    /**
     * @param lineMode may be single line or multi line
     */
    public void setLineMode(int lineMode) {
        this.lineMode = lineMode;
    }

    /**
     * @param maxRows set max lines count
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        // Layout is requested because onMeasure caps the height by maxRows.
        requestLayout();
    }

    /**
     * @param isFullScreen whether the view fills its parent's height
     */
    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
        // The view must already have layout params, since lp is changed directly before a new
        // layout is requested.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setLayoutParams(lp);
        this.requestLayout();
    }

}
