package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.lyric.base.DefaultLyric;
import app.util.AppUtils;

/**
 * Base of the lyric views that draw LyricData: holds the paint and sizes, keeps the play state in
 * the data as time goes (updatePlayTime), and draws the lyric, or the default text without one.
 */
public abstract class LyricView extends View {

    /** Time the rows take to move up one row when a new row begins, ms. */
    public static final long ROW_CHANGE_TIME = 300L;

    public float textSize = 48f;
    public float offsetX;
    public float indent;
    public Paint mainPaint;
    /** Colour of the sung text. */
    public int fPaintColor = 0xFFFF2312;
    /** Colour of the text not yet sung. */
    public int bPaintColor = 0xFFFFFFFF;
    public String defaultText = DefaultLyric.text;
    /** Height of a row's text (the paint's font height). */
    public float lineSpacing;
    /** Gap between two rows. */
    public float rowGap = 12f;
    /** Distance from one row to the next: lineSpacing plus rowGap. */
    public float lineHeight;
    /** The paint's descent, the room below a row's baseline. */
    public float baseline;
    public int paddingTop;
    public int paddingBottom;
    public LyricData lyricData;

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public interface LongClickCallBack {
        void onLongClick(int row);
    }

    public void initPaint() {
        if (mainPaint == null) {
            mainPaint = new Paint();
        }
        mainPaint.setAntiAlias(true);
        mainPaint.setTextSize(textSize);
        initSize();
    }

    public void initSize() {
        mainPaint.setTextSize(textSize);
        lineSpacing = getFontHeight(mainPaint);
        lineHeight = lineSpacing + rowGap;
        baseline = mainPaint.getFontMetrics().descent;
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    public float getFontHeight(Paint paint) {
        return AppUtils.getFontHeight(paint);
    }

    public void setTextSize(float size) {
        textSize = size;
        initPaint();
        invalidate();
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        invalidate();
    }

    /**
     * Moves the play position to time: the row and word sung, the unsung width of that word, and
     * how far the rows have moved up since the row began.
     */
    public void updatePlayTime(long time) {
        if (lyricData == null || lyricData.words.length == 0) {
            return;
        }
        lyricData.setCurrentTime(time);
        int row = lyricData.currentRow;
        float moved = Math.max(0f, Math.min(1f, (time - lyricData.rowBeginTimes[row]) / (float) ROW_CHANGE_TIME));
        lyricData.rowOffset = lineHeight * moved;
        lyricData.extraRowBefore = moved < 1f;
        lyricData.currentTextSize = textSize;
        mainPaint.setTextSize(textSize);
        String[] words = lyricData.words[row];
        lyricData.wordOffset = words.length == 0 ? 0f
                : (1f - lyricData.wordProgress) * mainPaint.measureText(words[lyricData.currentWord]);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lyricData == null || lyricData.words.length == 0) {
            drawDefaultText(canvas);
        } else {
            drawLyric(canvas);
        }
    }

    public abstract void drawDefaultText(Canvas canvas);

    public abstract void drawLyric(Canvas canvas);
}
