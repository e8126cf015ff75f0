package com.zaltatro.framework.lyric2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricView;

import java.util.ArrayList;
import java.util.List;

import app.lyric.base.kind.LyricTextType;
import app.lyric.layout.LyricLineLayout;
import app.lyric.render.LyricRenderer;

/**
 * Lyric view drawn line by line by the shared LyricRenderer: the playing row sits at the middle of
 * the view and is swept word by word. The public flags choose the renderer's options.
 */
public class NewLyricView extends View {

    /** Message on eventHandler that keeps the hover colour while sliding. */
    public static final int MSG_HOVER = 3;

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Handler eventHandler = new Handler(Looper.getMainLooper());
    public final List<LyricLineLayout> lines = new ArrayList<>();
    public LyricData lyricData;
    public LyricTextType lineType = LyricTextType.Origin;
    public LyricView.LongClickCallBack longClickCallBack;
    public long currentTime;
    public int currentRow;

    public float cellMargin = 20f;
    public float cellRowMargin = 0f;
    /** Share of the width a wrapped line aims for. */
    public float wrapFactor = 0.9f;
    public float zoomScale = 1.1f;
    public float playingTop;
    public float playingBottom;
    public float longPressY;
    public int longPressBgColor = 0x33FFFFFF;
    public int highlightColor = 0xFFFF2312;
    public int normalColor = 0xFFFFFFFF;
    /** -1: played rows take the highlight colour. */
    public int playedStaticColor = -1;
    public int hoverColor = 0xFF23DDEE;
    public int normalFadeModeColor = 0x99FFFFFF;
    public int playLyricHighlightBgColor = 0x33000000;
    /** 1: the playing row is swept word by word. */
    public int lyricType = 1;
    /** -1: no window of rows. */
    public int maxRows = -1;

    public boolean longPressing;
    public boolean touching;
    public boolean sliding;
    public boolean needRender = true;
    public boolean useLineEndTime;
    public boolean showPlayingBg;
    public boolean zoomPlayingLine;
    public boolean showFromFirstRow;
    public boolean showFromSecondRow;
    public boolean playedAfterLineEnd;
    public boolean enlargePlaying;
    public boolean dimWhileTouching;
    public boolean fadeMode;
    public boolean hidePlayed;
    public boolean hoverEnabled;
    public boolean normalFadeMode;

    public NewLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextSize(42f);
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        lines.clear();
        invalidate();
    }

    /** Moves the play position; the row sung is the last one begun. */
    public void updatePlayTime(long time) {
        currentTime = time;
        currentRow = 0;
        if (lyricData != null) {
            while (currentRow + 1 < lyricData.rowBeginTimes.length && lyricData.rowBeginTimes[currentRow + 1] <= time) {
                currentRow++;
            }
        }
        invalidate();
    }

    /**
     * Lays out each row once (the layout keeps the row length as its duration and the row's
     * begin as its segments' start), then draws them with the playing row's first line at the
     * middle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lyricData == null || lyricData.words.length == 0) {
            return;
        }
        String[][] words = lyricData.words;
        if (lines.isEmpty()) {
            for (int i = 0; i < words.length; i++) {
                lines.add(new LyricLineLayout(this, words[i],
                        lyricData.translateWords != null && i < lyricData.translateWords.length ? lyricData.translateWords[i] : null,
                        lyricData.transliterationWords != null && i < lyricData.transliterationWords.length ? lyricData.transliterationWords[i] : null,
                        lyricData.rowDelayTimes[i], lyricData.wordBeginTimes[i], lyricData.wordDelayTimes[i], lineType, lyricData.rowBeginTimes[i]));
            }
        }
        LyricRenderer renderer = LyricRenderer.getInstance();
        renderer.view = this;
        renderer.paint = mPaint;
        renderer.currentTime = currentTime;
        renderer.lineType = lineType;
        renderer.centerY = getSurHeight() / 2;
        float baseline = renderer.centerY;
        for (int i = 0; i < currentRow; i++) {
            baseline -= lines.get(i).getHeight() + cellMargin;
        }
        for (int i = 0; i < lines.size(); i++) {
            LyricLineLayout line = lines.get(i);
            long endTime = i + 1 < words.length ? lyricData.rowBeginTimes[i + 1] : lyricData.rowBeginTimes[i] + lyricData.rowDelayTimes[i];
            renderer.onDrawLyricLine(line, canvas, 0, baseline, endTime, i);
            baseline += line.getHeight() + cellMargin;
        }
    }

    /** Called once per row before its text lines are drawn. */
    public void onCellDraw() {
    }

    /** Called before each text line is drawn. */
    public void onRowDraw() {
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public float getCellMargin() {
        return cellMargin;
    }

    public float getCellRowMargin() {
        return cellRowMargin;
    }

    /** The view's width, or the screen's before the view has one. */
    public int getSurWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    public int getSurHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    public LyricView.LongClickCallBack getLongClickCallBack() {
        return longClickCallBack;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getPlayedStaticColor() {
        return playedStaticColor;
    }

    public int getHoverColor() {
        return hoverColor;
    }

    public int getNormalFadeModeColor() {
        return normalFadeModeColor;
    }

    public int getPlayLyricHighlightBgColor() {
        return playLyricHighlightBgColor;
    }

    public int getLyricType() {
        return lyricType;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
