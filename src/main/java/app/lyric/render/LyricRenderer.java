/*
 * Draws one lyric line per onDrawLyricLine call by walking each row and each of its text lines.
 * Every text line goes either to drawLyricHighlightText, which sweeps a hard-edged highlight
 * across it word by word, or to drawLyricNormalText, which paints it in one color. Callers set
 * view, paint, currentTime, centerY, hovering and lineType before drawing. The view supplies
 * options, colors and hooks, and it receives the playing line's bounds. The single paint is reused
 * for every text line, so each draw sets its color and alpha and undoes any shader or enlarged
 * size.
 */
package app.lyric.render;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import app.lyric.base.kind.LyricTextType;
import app.lyric.layout.LyricLineLayout;
import app.lyric.layout.LyricRow;
import app.lyric.layout.LyricTiming;

import app.util.AppUtils;

import com.zaltatro.framework.lyric2.NewLyricView;

import java.util.List;

/**
 * Lyric render
 */
public class LyricRenderer {
    public NewLyricView view;
    public Paint paint;
    public Matrix matrix = new Matrix();
    public long currentTime;
    public boolean sweepDisabled = false; // disables the highlight sweep

    public boolean dragging = false;
    public boolean hovering = false;
    public float lineHeight;
    public float scrollOffset = 0f;
    /**
     * Rows of this type are drawn beside Origin rows; rows of any other type are skipped and take
     * no vertical space.
     */
    public LyricTextType lineType;
    public int rowIndex = 0;
    /**
     * Vertical center used for the hover offset, the row window and the fade distance.
     */
    public int centerY = 0;
    public long lastUpdateTime = 0L;
    public long lastScrollTime = 0L;
    public int scrollIndex = 0;

    public static LyricRenderer instance;
    /**
     * Creates one renderer on the first call. Its view and paint start null and must be set before
     * drawing.
     */
    public static LyricRenderer getInstance(){
        if(instance == null){
            instance = new LyricRenderer();
        }
        return instance;
    }

    /**
     * Draw the lyric line
     * @param lineLayout line layout
     * @param canvas canvas
     * @param scrollY position the scroll offset is taken from while hovering
     * @param baseline common baseline
     * @param endTime line end timestamp
     * @param lineIndex line index reported to the long click callback
     */
    public final void onDrawLyricLine(LyricLineLayout lineLayout, Canvas canvas, int scrollY, float baseline, long endTime, int lineIndex) {

        // rows must hold at least one row, since get(0) throws on an empty list.
        lineLayout.rows.size();
        LyricTiming firstTiming = lineLayout.rows.get(0).timing;

        List<LyricRow> rows = lineLayout.rows;

        lineHeight = lineLayout.lineHeight;

        float rectTop;

        // For example, centerY 500 and scrollY 300 give a scrollOffset of 200.
        if (hovering){
            scrollOffset = centerY - scrollY;
        }

        // The press is tested against the isVisible band, while the fill starts 10 below baseline
        // minus lineHeight. The callback fires on every draw while the press stays on this line.
        if (view.longPressing && isVisible(view.longPressY, lineLayout, baseline, view.getCellMargin())) {
            Paint paint = new Paint();
            paint.setColor(view.longPressBgColor);
            paint.setStyle(Paint.Style.FILL);
            rectTop = baseline - lineLayout.lineHeight + 10;
            canvas.drawRect(0, rectTop, view.getSurWidth(), lineLayout.getHeight() + rectTop + 10, paint);

            // long press selected line
            if (view.getLongClickCallBack() != null) {
                view.getLongClickCallBack().onLongClick(lineIndex);
            }
        }

        // highEnd adds the line duration to the first lyric time; for example, 10000 plus 3000
        // gives 13000.
        long lowStart = AppUtils.getFirstLyricTime(lineLayout);
        long highStart = AppUtils.getFirstLyricTime(lineLayout);
        long highEnd = AppUtils.getLineTime(lineLayout) + highStart;

        // whether the line is being played
        boolean visible = (currentTime > lowStart) && (currentTime < endTime);
        // Both bounds are exclusive, so at exactly lowStart the line is not yet playing.
        // useLineEndTime ends it at highEnd instead of endTime.
        if (view.useLineEndTime) {
            visible = (currentTime > lowStart) && (currentTime < highEnd);
        }

        // The background fills the isVisible band. For example, baseline 200, lineHeight 40,
        // margin 20 and height 80 give 160 to 260.
        if(visible){
            rectTop = baseline - lineLayout.lineHeight;
            view.playingTop = rectTop;
            view.playingBottom = rectTop + lineLayout.getHeight() + 10;
            if (view.showPlayingBg) {
                view.getmPaint().setColor(view.getPlayLyricHighlightBgColor());
                float margin = view.getCellMargin() / 2.0f;
                float offset = lineLayout.lineHeight / 4.0f * 3.0f;
                float rectBottom = lineLayout.getHeight() + baseline + margin - offset;
                canvas.drawRect(0.0f, baseline - offset - margin, view.getSurWidth(), rectBottom, view.getmPaint());
            }
            if (view.zoomPlayingLine) {
                // The canvas is restored after the loop under the same condition, which keeps
                // saves balanced and lets the zoom cover every text line of this line.
                canvas.save();

                float y = baseline - lineLayout.lineHeight / 4.0f * 3.0f - view.getCellMargin() / 2.0f + lineLayout.getHeight() / 2;
                float x = view.getWidth() / 2;
                matrix.reset();
                // Translating to the pivot, scaling and translating back scales about the band's
                // center at the view's horizontal middle.
                matrix.preTranslate(-x, -y);
                matrix.postScale(view.zoomScale, view.zoomScale);
                matrix.postTranslate(x, y);
                canvas.concat(matrix);
            }
        }

        // Calls the view's cell hook once for each line whose first row has start times.
        if (rows.size() > 0 && rows.get(0) != null && rows.get(0).timing != null && rows.get(0).timing.starts != null) {
            lineLayout.getHeight();
            int indexOf = rows.get(0).timing.starts.length;
            view.onCellDraw();
        }

        // number of text lines laid out so far
        int lineNumber = 0;
        for (int j = 0, size = rows.size(); j < size; j++) {
            LyricRow row = rows.get(j);
            if (row.type != LyricTextType.Origin && row.type != lineType) {
                continue;
            }
            long[] starts = row.timing.starts;
            // draw each text line of the row
            for (int index = 0; index < starts.length; index++) {
                // For example, baseline 200 and lineHeight 40 put the third drawn text line at
                // 280. Lines skipped by the check below still count.
                float y = lineLayout.lineHeight * lineNumber + baseline;
                lineNumber++;
                // Lines above one line height from the top are not drawn but still advance
                // lineNumber.
                if (y < lineHeight){
                    continue;
                }
                // visible type
                boolean isType = view.needRender && (row.type == LyricTextType.Origin || row.type == LyricTextType.Transliteration);
                boolean isHit = view.getLyricType() == 1 && isType && visible;
                if(isHit && !this.sweepDisabled) {
                    int last = starts.length - 1;
                    // True for every text line whose start has passed while the whole line is
                    // before highEnd, or before endTime when useLineEndTime is clear. After that, only the
                    // last text line or one whose successor has not started is swept.
                    boolean isLine = view.useLineEndTime
                            ? currentTime > starts[index] && (index == last || currentTime < starts[index + 1] || currentTime < highEnd)
                            : currentTime > starts[index] && (index == last || currentTime < starts[index + 1] || currentTime < endTime);
                    // For example, with starts 1000 and 3000, highEnd 5000 and currentTime 2000,
                    // the first text line is swept and the second falls through to plain drawing.
                    if (isLine) {
                        if (-1 == view.getMaxRows()) {
                            drawLyricHighlightText(canvas, row, index, y, endTime, currentTime, lowStart, highEnd);
                            continue;
                        }

                        boolean showable;
                        // Take centerY 500, both margins 10, lineHeight 40 and maxRows 3. The
                        // window is (400, 600) from the second row, (450, 650) from the first, and
                        // (420, 580) otherwise. (maxRows + 1) / 2 is integer division, so 4 rows
                        // give the same default window. A maxRows of -1 drops the window.
                        if(view.showFromSecondRow && view.getMaxRows() >= 2){
                            int maxRows = view.getMaxRows();
                            showable = (y > centerY - (view.getCellRowMargin() + lineLayout.lineHeight) * 2.0f) && (y < (view.getCellMargin() + lineLayout.lineHeight) * (maxRows - 1) + centerY);
                        }else if(view.showFromFirstRow && view.getMaxRows() >= 1){
                            int maxRows = view.getMaxRows();
                            showable = (y > centerY - (view.getCellRowMargin() + lineLayout.lineHeight)) && (y < (view.getCellMargin() + lineLayout.lineHeight) * maxRows + centerY);
                        }else{
                            float half = (view.getMaxRows() + 1) / 2 * lineLayout.lineHeight;
                            showable = (y > centerY - half) && (y < centerY + half);
                        }

                        if(showable){
                            drawLyricHighlightText(canvas, row, index, y, endTime, currentTime, lowStart, highEnd);
                        }
                        // A swept text line outside the window is not drawn at all.
                        continue;
                    }
                }

                // The ternary binds after &&. With lyric type 1, a playing line counts as played
                // only after highEnd; otherwise played equals visible.
                boolean played = visible && view.getLyricType() == 1 ? highEnd < currentTime : visible;
                // These options make finished lines count as played too, whatever visible is.
                if ((view.playedAfterLineEnd || view.showFromFirstRow) && view.getLyricType() == 1) {
                    played = highEnd < currentTime;
                }

                if (-1 != view.getMaxRows()) {
                    boolean showableLyric;
                    if (view.showFromSecondRow && view.getMaxRows() >= 2) {
                        int maxRows = view.getMaxRows();
                        showableLyric = (y > centerY - (view.getCellRowMargin() + lineLayout.lineHeight) * 2.0f) && (y < (view.getCellMargin() + lineLayout.lineHeight) * (maxRows - 1) + centerY);
                    }else if(view.showFromFirstRow && view.getMaxRows() >= 1){
                        int maxRows = view.getMaxRows();
                        showableLyric = (y > centerY - (view.getCellRowMargin() + lineLayout.lineHeight)) && (y < (view.getCellMargin() + lineLayout.lineHeight) * maxRows + centerY);
                    }else{
                        float half = (view.getMaxRows() + 1) / 2 * lineLayout.lineHeight;
                        showableLyric = (y > centerY - half) && (y < centerY + half);
                    }

                    if(showableLyric) {
                        drawLyricNormalText(canvas, row, index, y, played, lowStart, highEnd);
                    }
                } else {
                    drawLyricNormalText(canvas, row, index, y, played, lowStart, highEnd);
                }
            }

        }

        if (visible && view.zoomPlayingLine) {
            canvas.restore();
        }
    }

    /**
     * Inclusive band from baseline - 3/4 lineHeight - margin/2 to baseline + height + margin/2 -
     * 3/4 lineHeight, the same band the playing background fills.
     */
    public final boolean isVisible(float y1, LyricLineLayout lyricLine, float baseline, float margin) {
        return y1 >= (baseline - ((lyricLine.lineHeight / 4) * 3)) - (margin / 2) && y1 <= ((baseline + lyricLine.getHeight()) + (margin / 2)) - ((lyricLine.lineHeight / 4) * 3);
    }

    /**
     * Offsets and durations are per word and relative to starts[startLine]. The gradient edge sits
     * at the sung share of the text width.
     */
    public final void drawLyricHighlightText(Canvas canvas, LyricRow row, int startLine, float startY, long endTime, long now, long startTime, long lineEndTime) {
        float total;
        int screenWidth = view.getSurWidth();
        float size = this.paint.getTextSize();
        float[] childWidths;
        // Uses the precomputed widths unless enlargePlaying is set and touching is clear. In that
        // case words are measured at 1.1 times the text size, and the size is set back at the end
        // whenever enlargePlaying is set.
        if (!view.enlargePlaying || view.touching) {
            total = row.timing.widths[startLine];
            childWidths = row.timing.wordWidths[startLine];
        } else {
            // The enlarged size stays on the paint for drawText, so the measured widths match the
            // drawn text.
            this.paint.setTextSize(1.1f * size);
            String[] strs = row.lines[startLine];
            float[] childs = new float[strs.length];
            float measured = 0;
            for (int i = 0; i < strs.length; i++) {
                childs[i] = this.paint.measureText(strs[i]);
                measured += childs[i];
            }
            total = measured;
            childWidths = childs;
        }
        String text = row.texts[startLine];
        float width = screenWidth;
        int textCount = row.texts.length;
        long elapsed = now - row.timing.starts[startLine];
        long[] relOffsets = row.timing.offsets[startLine];
        long[] durations = row.timing.durations[startLine];
        int wordCount = relOffsets.length;
        int passedCount = 0;
        // width of the word being sung
        float fills;
        int wordIndex = 0;
        // Each word ends where the next one starts. The last word ends at offset plus duration, or
        // at endTime on the row's last text line.
        while (true) {
            // When no word matches, including before the first offset, passedCount stays at
            // wordCount for a non-empty line, so the whole line shows as sung.
            if (wordIndex >= wordCount) {
                wordIndex = passedCount;
                fills = 0;
                break;
            }
            long off = relOffsets[wordIndex];
            int lastWord = wordCount - 1;
            long wordEnd;
            if (wordIndex == lastWord) {
                wordEnd = startLine == row.timing.starts.length - 1
                        ? endTime
                        : row.timing.offsets[startLine][wordIndex] + row.timing.durations[startLine][wordIndex];
            } else {
                wordEnd = row.timing.offsets[startLine][wordIndex + 1];
            }
            if (elapsed >= off && elapsed < wordEnd) {
                float wordW = childWidths[wordIndex];
                float curTime = elapsed - off;
                // The fill is capped at the duration. For example, offset 500, duration 400,
                // elapsed 700 and width 60 fill 30.
                fills = (curTime > durations[wordIndex] ? durations[wordIndex] : curTime) / durations[wordIndex] * wordW;
                break;
            }
            if (wordIndex == lastWord) {
                passedCount = wordCount;
            }
            wordIndex++;
        }
        if (startLine < 0){
            int length4 = row.lines.length;
        }
        // width of the words already sung
        float passedWidth = 0;
        for (int i = 0; i < wordIndex; i++) {
            passedWidth += childWidths[i];
        }
        float x = (width - total) / 2.0f;
        // For example, widths 60, 60, 60 with wordIndex 1 and fills 30 give (60 + 30) / 180 = 0.5.
        float progress = (passedWidth + fills) / total;
        if (progress >= 1.0f) {
            progress = 1.0f;
        }
        // Equal stops make a hard edge: highlight color left of progress, normal color right of
        // it, between x and x + total.
        float[] stops = {progress, progress};
        int highlightColor = view.getHighlightColor();
        int normalColor = view.getNormalColor();
        LinearGradient linear = new LinearGradient(x, startY, x + total, startY, new int[]{highlightColor, normalColor}, stops, Shader.TileMode.MIRROR);
        this.paint.setShader(linear);

        if (view.fadeMode) {
            applyFadeAlpha(this.paint, startY);
        } else {
            this.paint.setAlpha(255);
        }

        // Set after the fade so dimming wins.
        if (view.dimWhileTouching && view.touching && !hovering) {
            this.paint.setAlpha(80);
        }

        view.onRowDraw();
        canvas.drawText(text, x, startY, this.paint);
        // The paint is shared, so the shader is cleared and any enlarged size restored before the
        // next text line.
        this.paint.setShader(null);
        if (view.enlargePlaying) {
            this.paint.setTextSize(size);
        }
    }

    /**
     * Centers the text by its precomputed width, as the paint is back at normal size here.
     */
    public final void drawLyricNormalText(Canvas canvas, LyricRow row, int startLine, float startY, boolean played, long startTime, long endTime) {
        // Played lines are skipped entirely when hidePlayed is set and touching is clear.
        if (played && view.hidePlayed && !view.touching) {
            return;
        }
        float[] widths = row.timing.widths;
        int screenWidth = view.getSurWidth();
        String text = row.texts[startLine];
        float total = row.timing.widths[startLine];
        float x = (screenWidth - total) / 2;
        int highlightColor = view.getHighlightColor();
        int normalColor = view.getNormalColor();

        int playedColor = view.getPlayedStaticColor();

        if (row.type == LyricTextType.Translation) {
            highlightColor = normalColor;
        }
        int color;
        // The hover color needs hoverEnabled, sliding, a pending MSG_HOVER, hovering and an
        // unplayed line.
        if (view.hoverEnabled && view.sliding && view.eventHandler.hasMessages(NewLyricView.MSG_HOVER) && !played && hovering) {
            color = view.getHoverColor();
        } else {
            if (played) {
                normalColor = highlightColor;
            }
            // A played color of -1 means none is set. Played lines then take highlightColor, which
            // Translation rows have set to the normal color.
            color = playedColor != -1 ? (!played ? normalColor : playedColor) : normalColor;
        }

        // color
        this.paint.setColor(color);

        // Alpha is set after setColor, because setColor also replaces alpha.
        if (view.fadeMode) {
            applyFadeAlpha(this.paint, startY);
        }else{
            this.paint.setAlpha(255);
        }

        // The setColor below replaces the alpha just set, so the color's own alpha applies.
        if (view.normalFadeMode && !hovering) {
            this.paint.setAlpha(255);
            this.paint.setColor(view.getNormalFadeModeColor());
        }

        if (view.dimWhileTouching && view.touching && !hovering) {
            this.paint.setAlpha(80);
        }

        view.onRowDraw();
        canvas.drawText(text, x, startY, paint);
    }

    /**
     * Distance is scaled by the space below centerY. For example, centerY 500, height 1000 and
     * startY 750 give 0.5 and alpha 127, and anything 500 or more away gives 0.
     */
    public final void applyFadeAlpha(Paint paint, float startY) {
        float centerFixed = centerY;
        float distance = Math.min(1.0f, Math.abs(centerFixed - startY) / (view.getSurHeight() - centerFixed));
        paint.setAlpha((int) (255.0f - distance * 255.0f));
    }
}
