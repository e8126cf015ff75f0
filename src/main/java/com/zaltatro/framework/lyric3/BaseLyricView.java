/*
 * Shows time-synced lyrics as a vertical list of rows that scrolls with playback and sweeps a
 * highlight across the words being sung. setLyricData builds one LyricLayout per row in cells.
 * Each row gets its top and bottom either right away or at the first onLayout, and must have them
 * before it is drawn. A player calls updatePlayTime, which finds the current row by time,
 * invalidates, and starts an animated scroll that computeScroll advances frame by frame. onDraw
 * uses scrollOffset (the view y where the current row's top sits) and scrollY (the content y
 * placed at that line) to pick the visible rows, then enlarges, fades and colours each wrapped
 * line as played, playing or unplayed.
 */
package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import app.lyric.engine.base.LyricRenderer;
import app.lyric.base.kind.LyricTextType;
import app.ui.mode.SlideMode;
import app.lyric.engine.layout.style.CellStyle;
import app.lyric.layout.text.LyricLayout;
import app.lyric.layout.text.LyricLine;
import app.lyric.layout.text.TimeTags;

import com.zaltatro.framework.lyric.LyricData;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseLyricView extends View implements LyricRenderer {

	/**
	 * Font size in px. setTextSize applies it to textPaint and remeasures textHeight.
	 */
	public float					textSize;

	/**
	 * Vertical spacing per row: onLayout and buildCells pass half as top padding and half as
	 * bottom padding to cell.layout, and getNormalCellHeight adds it in full.
	 */
	public float					cellMargin		= 50;

	/**
	 * Gap passed to cell.layout; getNormalCellHeight adds it only when a second language line is
	 * shown.
	 */
	public float					rowMargin		= 0;

	/**
	 * While set, computeScroll does not advance the scroller, every wrapped line is drawn, playing
	 * text uses the plain row colour, and the next row is not enlarged early.
	 */
	public boolean					dragging;

	public boolean					touching;

	/**
	 * Shortens animated scrolls from 500 to 60 ms and lets scrollTo restart a scroll that is still
	 * running.
	 */
	public boolean					fastScroll;

	/**
	 * Enables enlarging the highlighted row; layout width is divided by fontScale so the enlarged
	 * row still fits.
	 */
	public boolean					playCellBig;

	/**
	 * Gates the per-character sweep on Origin and Transliteration lines; when false, the playing
	 * line is drawn whole in highlightColor.
	 */
	public boolean					needRender;

	public Paint					paint;

	/**
	 * Row under the play time as found by findIndexAtTime; may be -1 when the time falls between
	 * rows.
	 */
	public int						currentIndex;

	public int						gravity;

	public boolean					needScrollAnimation;

	public boolean					showHighLightPlayColor;

	/**
	 * Scale last chosen by applyScaleMatrix, which is fontScale or lower if the row is too short.
	 */
	public float					currentScale	= 0.0f;

	public boolean					showPlayedColor;

	public boolean					fadeMode;

	/**
	 * While set, updatePlayTime returns at once; message 291 clears it.
	 */
	public boolean					layoutPending;

	/**
	 * Full enlargement factor for the highlighted row.
	 */
	public float					fontScale		= 1.16f;

	public TextPaint				textPaint;

	public LyricData				lyricData;

	public Scroller					scroller;

	/**
	 * View y where the current row's top is drawn, set by updateStartOffset from startOffsetMode.
	 */
	public float					scrollOffset;

	/**
	 * Content y shown at scrollOffset; a row is drawn at its content top + scrollOffset - scrollY.
	 */
	public float					scrollY;

	/**
	 * True while the scroller animates; computeScroll clears it when the scroller finishes.
	 */
	public boolean					scrolling;

	/**
	 * While set, onDraw neither resyncs scrollY nor enlarges the current row; message 293 clears
	 * it.
	 */
	public boolean					suspendedScroll;

	public long						playTime;

	public boolean					dataLoaded;

	/**
	 * Keyed by row index 0..n-1 in order, so a key is also the row's position in the stack.
	 */
	public SparseArray<LyricLayout>	cells;

	public LyricTextType			language		= LyricTextType.Origin;

	public CellStyle				styleConfig;

	public SlideMode				startOffsetMode;

	public float					customStartOffset;

	public Matrix					scaleMatrix;

	public Interpolator				interpolator;

	public int						playFrontColor;

	public int						playedColor;

	public int						notPlayColor;

	public int						highLightPlayColor;

	public float					textHeight;

	public int						firstVisibleIndex;

	public int						lastVisibleIndex;

	public int						pendingScroll;

	/**
	 * Row currently enlarged, or -1 when playCellBig is off.
	 */
	public int						highlightIndex;

	/**
	 * Drawing time at which the enlargement began; onDraw ramps the scale over 300 ms from it, and
	 * 0 makes it full at once.
	 */
	public long						animStartTime;

	/**
	 * Used as layout width when the view has no width yet.
	 */
	public int						screenWidth;

	public String					defaultMsg;

	/**
	 * With rangeEndIndex, clamps the rows onDraw draws; -1 in either turns the clamp off.
	 */
	public int						rangeStartIndex;

	public int						rangeEndIndex;

	/**
	 * Rows drawn from the current one; -1 turns it off.
	 */
	public int						maxRow;

	/**
	 * Row count that caps the measured height in onMeasure; -1 or 0 turns it off.
	 */
	public int						maxCellLine;

	/**
	 * With startTimeMs, a time window that buildCells maps to rangeStartIndex and rangeEndIndex;
	 * -1 means unset.
	 */
	public long						endTimeMs;

	public long						startTimeMs;

	/**
	 * Set by the first onLayout; before that buildCells creates rows without positions.
	 */
	public boolean					laidOut			= false;

	/**
	 * Runs on the looper of the thread that built the view. 291 clears layoutPending, 292 enlarges
	 * a row, 293 clears suspendedScroll, and any other code is ignored.
	 */
	public Handler					messageHandler	= new Handler() {

														@Override
														public void dispatchMessage(Message msg) {
															switch (msg.what) {
															case 291:
																layoutPending = false;
																return;
															case 292:
																// The row index travels in the message bundle under
																// cellIndex; the enlargement is animated and not
																// forced.
																scrollToCell(msg.getData().getInt("cellIndex"), true, false);
																return;
															case 293:
																suspendedScroll = false;
																return;
															default:
																return;
															}
														}
													};

	public BaseLyricView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public BaseLyricView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init();
	}

	/**
	 * Both constructors end here, so every flag and colour has its default before any data or
	 * layout arrives.
	 */
	public final void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#ff2312"));
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.WHITE);
		playFrontColor = Color.parseColor("#ff2312");
		notPlayColor = Color.parseColor("#23ddee");
		playedColor = Color.parseColor("#e3eedd");
		scrolling = false;
		dragging = false;
		dataLoaded = false;
		fastScroll = false;
		playCellBig = true;
		needRender = true;
		showPlayedColor = false;
		layoutPending = false;
		needScrollAnimation = true;
		showHighLightPlayColor = false;
		suspendedScroll = false;
		fadeMode = true;
		textSize = 42.0f;
		defaultMsg = "\u793a\u4f8b\u97f3\u4e50,\u4f20\u64ad\u597d\u97f3\u4e50";
		highlightIndex = 0;
		rangeStartIndex = -1;
		rangeEndIndex = -1;
		maxRow = -1;
		maxCellLine = -1;
		startTimeMs = -1L;
		endTimeMs = -1L;
		gravity = Gravity.CENTER;
		// Measuring textHeight here lets getNormalCellHeight and the MIDDLE offset work before
		// setTextSize is called.
		textPaint.setTextSize(42.0f);
		textHeight = AppUtils.getFontHeight(textPaint);
		cells = new SparseArray<>();
		interpolator = new DecelerateInterpolator();
		// The decelerating interpolator is shared with the enlargement ramp; false turns off the
		// scroller's flywheel.
		scroller = new Scroller(getContext(), interpolator, false);
		styleConfig = new CellStyle();
		scaleMatrix = new Matrix();
		startOffsetMode = SlideMode.SECOND;
		// If the display lookup throws, 480 px stands in as screen width.
		try {
			WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			windowManager.getDefaultDisplay().getHeight();
		} catch (Exception e) {
			screenWidth = 480;
		}
	}

	private void setInternalLyricData(LyricData lyricData) {
		this.lyricData = lyricData;
		this.dataLoaded = true;
		buildCells();
		// Freshly built cells do not carry the stored colours, so the three setters push them into
		// every row.
		setPlayFrontColor(playFrontColor);
		setPlayedColor(playedColor);
		setNotPlayColor(notPlayColor);
		// Before the first layout, onLayout lays out the rows and fires onDataChanged itself.
		if (laidOut) {
			onDataChanged();
		}
		int size = cells.size();
	}

	// 从指定行往下找到第一个超出视图底部的行
	public final int findBottomIndex(int firstVisible) {
		// Treats row firstVisible as starting at scrollOffset and adds heights downward. It
		// returns the first row whose top is at or below the view bottom, or the last row.
		// Example: scrollOffset 100, view 400, rows 150 high from firstVisible 2: tops 100, 250,
		// 400, so it returns 4.
		int ret = cells.size() - 1;
		float max = this.scrollOffset;
		int begin = firstVisible;
		if (begin < 0) {
			begin = 0;
		}
		for (int i = begin; i < cells.size(); i++) {
			if (max >= this.getHeight()) {
				ret = i;
				break;
			}
			max += cells.get(i).height;
		}
		return ret;
	}

	/**
	 * Maps a view y to the row covering it. Row i spans [sum of earlier heights + scrollOffset -
	 * scrollY, that + height). A y above row 0 gives 0 and a y below every row gives the last
	 * index.
	 */
	public int indexAtOffset(float offset) {
		int ret = cells.size() - 1;
		float min = this.scrollOffset - this.scrollY;
		if (offset < min) {
			return 0;
		}
		float max = 0.0f;
		for (int i = 0; i < cells.size(); i++) {
			LyricLayout cell = cells.get(i);
			if (max + this.scrollOffset - this.scrollY <= offset && offset < cell.height + max + this.scrollOffset - this.scrollY) {
				return i;
			}
			max += cell.height;
		}
		return ret;
	}

	/**
	 * Play time usually moves forward, so the search goes forward from currentIndex first and then
	 * backward. A row matches when startTime <= time < nextStartTime. It returns -1 when the time falls
	 * between rows; updatePlayTime stores that, and the clamp below turns it back into 0 on the
	 * next call. Reads cells.get(0), so at least one cell is expected.
	 */
	public int findIndexAtTime(long time) {
		// A stored -1 from a previous miss, or an index beyond a shrunken list, is clamped into
		// range before searching.
		int startIndex = currentIndex;
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (startIndex >= cells.size()) {
			startIndex = cells.size() - 1;
		}
		//当前时间不晚于第一行的开始时间
		if (time <= cells.get(0).startTime) {
			return 0;
		}
		//从当前行开始找，当前时间在开始时间和结束时间之间的行，这样的行就是当前行。
		for (int i = startIndex; i < cells.size(); i++) {
			LyricLayout cell = cells.get(i);
			if (cell != null && cell.startTime <= time && time < cell.nextStartTime) {
				return i;
			}
		}
		//无法找到当前行,而且当前行在最后一行之后
		if (time >= cells.get(cells.size() - 1).endTime) {
			return cells.size() - 1;
		}
		//无法找到当前行，从当前行往前找
		for (int i = startIndex; i >= 0; i--) {
			LyricLayout cell = cells.get(i);
			if (cell != null && cell.startTime <= time && time < cell.nextStartTime) {
				return i;
			}
		}
		// 无法找到当前行
		return -1;
	}

	// 从指定行往上找到第一个可见行
	public final int findFirstVisible(int cellIndex) {
		// Walks up from cellIndex, subtracting each row's height, starting with that row's own,
		// from the space above scrollOffset. It returns the index where that space went negative,
		// or 0. Example: scrollOffset 150, rows 100 high, cellIndex 5: 150, then 50, then -50 at
		// index 3, so it returns 3. With scrollOffset 0 it returns cellIndex at once.
		int ret = 0;
		int index = cellIndex;
		float offset = scrollOffset;
		if (offset == 0) {
			return index < 0 ? 0 : index;
		}
		if (index < 0) {
			index = 0;
		}
		for (; index > 0; index--) {
			if (offset < 0.0f) {
				ret = index;
				break;
			}
			offset -= cells.get(index).height;
		}
		return ret;
	}

	/**
	 * Height from the top of start to the bottom of end, read from the stored top and bottom.
	 */
	public float getSpanHeight(int start, int end) {
		// end 0 returns row 0's bottom whatever start is. onDraw calls with end firstVisibleIndex
		// - 1, so first row 0 asks for key -1, SparseArray returns null and the result is 0.
		if (end == 0) {
			return cells.get(0).bottom;
		}
		LyricLayout st = cells.get(start);
		LyricLayout et = cells.get(end);
		if (st == null || et == null) {
			return 0.0f;
		}
		return et.bottom - st.top;
	}

	/**
	 * Origin is always offered; the other two only when the data has that array.
	 */
	public List<LyricTextType> getCanUseType() {
		List<LyricTextType> list = new ArrayList<LyricTextType>(3);
		list.add(LyricTextType.Origin);
		if (lyricData != null) {
			if (lyricData.translateWords != null) {
				list.add(LyricTextType.Translation);
			}
			if (lyricData.transliterationWords != null) {
				list.add(LyricTextType.Transliteration);
			}
		}
		return list;
	}

	/**
	 * Selects onDraw's wrapping branch and is copied into each row's wrap. An override returning
	 * false switches to the clipped, horizontally scrolling branch.
	 */
	public boolean isWordByWord() {
		return true;
	}

	/**
	 * Rebuilds every row from lyricData and, when the loop ends, derives rangeStartIndex and
	 * rangeEndIndex from the time window. Rows are positioned here only after the first layout.
	 */
	public final void buildCells() {
		cells.clear();
		if (lyricData == null) {
			return;
		}
		float cellBottom;
		int i;
		String[][] lyrics = lyricData.words;
		String[][] translated = lyricData.translateWords;
		String[][] transliterated = lyricData.transliterationWords;
		long[] delayTimes = lyricData.rowDelayTimes;
		long[] beginTimes = lyricData.rowBeginTimes;
		long[][] wordBeginTimes = lyricData.wordBeginTimes;
		long[][] wordDelayTimes = lyricData.wordDelayTimes;
		// Example: 1200 px wide with 20 px padding each side gives 1160; with playCellBig, 1160 /
		// 1.16 = 1000 px per line, so the row still fits at full scale.
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (contentWidth <= 0) {
			contentWidth = screenWidth;
		}
		float maxWidth = playCellBig ? contentWidth / fontScale : contentWidth;
		cellBottom = 0.0f;
		i = 0;
		float top = 0.0f;
		// The loop leaves only through the branch below, which runs once all rows exist.
		while (true) {
			if (i >= lyrics.length) {
				//全局歌词
				if (!(endTimeMs == Integer.MAX_VALUE && startTimeMs == 0)) {
					// If either end is unset, the previous range is kept as is.
					if (!(endTimeMs == -1 || startTimeMs == -1)) {
						//找到合适的开始行
						int startIndex = 0;
						boolean shouldContinue = false;
						// Start row is the first whose startTime <= startTimeMs < endTime. If none
						// matches and the time is neither before row 0 nor after the last row,
						// startIndex stays 0.
						for(int k=0; k<cells.size(); k++){
							LyricLayout cell = cells.get(k);
							if(cell.startTime <= startTimeMs && startTimeMs < cell.endTime){
								shouldContinue = true;
								startIndex = k;
								break;
							}
						}
						if(shouldContinue == false){
							//找到第一行，真正开始的行在第一行之前
							if(startTimeMs <= cells.get(0).startTime){
								startIndex = 0;
							}
							//找到最后一行，真正开始得行在最后一行之后
							if(startTimeMs >= cells.get(cells.size() - 1).endTime){
								startIndex = cells.size() - 1;
							}
						}
						//找到合适的结束行
						
						int endIndex = 0;
						shouldContinue = false;
						// End row is the first that starts before endTimeMs and reaches it by its
						// nextStartTime or endTime. Example: rows starting at 0, 5000, 9000,
						// ending at 4000, 8000: endTimeMs 6000 fails row 0 and matches row 1 since
						// 6000 <= 9000.
						for(int k=0; k<cells.size(); k++){
							LyricLayout cell = cells.get(k);
							if(cell.startTime < endTimeMs && 
								(endTimeMs <= cell.nextStartTime || endTimeMs <= cell.endTime)){
								shouldContinue = true;
								endIndex = k;
								break;
							}
						}
						if(shouldContinue == false){
							//找到第一行，真正结束的行在第一行之前
							if(endTimeMs <= cells.get(0).startTime){
								endIndex = 0;
							}
							//找到最后一行，真正结束的行在最后一行之后
							if(endTimeMs >= cells.get(cells.size() - 1).endTime){
								endIndex = cells.size() - 1;
							}
						}
						
						rangeStartIndex = startIndex;
						rangeEndIndex = endIndex;
						
						return;
					} else {
						return;
					}
				}
				rangeStartIndex = -1;
				rangeEndIndex = -1;
				return;
			}
			// delayTimes, beginTimes, wordBeginTimes and wordDelayTimes are indexed with no length
			// check, so each needs at least lyrics.length entries. The translation arrays may be
			// null or shorter. The last row gets Integer.MAX_VALUE as the next row's begin time.
			LyricLayout cell = new LyricLayout(lyrics[i], translated != null && i < translated.length ? translated[i] : null, transliterated != null && i < transliterated.length ? transliterated[i] : null, delayTimes[i], beginTimes[i], i < lyrics.length - 1 ? beginTimes[i + 1] : Integer.MAX_VALUE, wordBeginTimes[i], wordDelayTimes[i], textPaint, language);
			// onDraw uses the row index for the next row and for the played-colour test.
			cell.rowIndex = i;
			cell.style = styleConfig;
			cell.wrap = isWordByWord();
			cells.put(i, cell);
			
			// When not laid out, cellBottom stays 0 and tops are left for onLayout.
			if (laidOut) {
				cell.layout(cellMargin / 2, cellMargin / 2, rowMargin, maxWidth, contentWidth, getWidth());
				cellBottom = top + cell.height;
				cell.top = top;
				cell.bottom = cellBottom;
			}
			i++;
			top = cellBottom;
		}
	}

	@Override
	public void reset() {
	}

	public LyricData getLyricData() {
		return this.lyricData;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scrolling && !dragging) {
			scroller.computeScrollOffset();
			scrolling = !scroller.isFinished();
			scrollY = (float) scroller.getCurrY();
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * Hook fired by updatePlayTime with the current row's start time on each idle update; empty
	 * here.
	 */
	public void onCellStart(long startTime) {
	}

	/**
	 * Hook fired after each row onDraw draws; empty here.
	 */
	public void onCellDrawn() {
	}

	/**
	 * Hook fired after each wrapped text line is drawn; empty here.
	 */
	public void onRowDrawn() {
	}

	/**
	 * Hook fired after each layout pass, after data set once laid out, and after a language
	 * change; empty here.
	 */
	public void onDataChanged() {
	}

	/**
	 * Added to the start offset in FIRST, SECOND and MIDDLE modes; 0 here.
	 */
	public int getLyricPaddingTop() {
		return 0;
	}

	/**
	 * Example: textHeight 50, cellMargin 50, rowMargin 0 gives 100 for Origin and 150 when a
	 * second line is shown.
	 */
	public float getNormalCellHeight() {
		if (language != LyricTextType.Origin) {
			return (textHeight * 2.0f) + cellMargin + rowMargin;
		}
		return textHeight + cellMargin;
	}

	/**
	 * Works out the visible rows, then for each applies enlargement, fade and colour, and draws
	 * its wrapped lines. rowHeights carries each row's content top down the loop.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lyricData == null || cells.size() <= 0) {
			this.textPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = this.textPaint.getFontMetrics();
			if (fm != null) {
				// Ascent is negative, so subtracting half of ascent + descent centres the glyphs.
				// Example: ascent -40, descent 10 puts the baseline 15 px below the middle.
				canvas.drawText(this.defaultMsg, (float) (getWidth() / 2), ((float) (getHeight() / 2)) - ((fm.ascent + fm.descent) / 2.0f), this.textPaint);
				return;
			}
			return;
		}
		// When idle, the current row snaps to scrollOffset without animation, and the visible rows
		// are counted from it.
		if (!scrolling && !touching && !suspendedScroll) {
			updateStartOffset();
			firstVisibleIndex = findFirstVisible(currentIndex);
			lastVisibleIndex = findBottomIndex(currentIndex);
			syncScrollToIndex();
		}
		// Starts enlarging the current row when enlargement is on and another row is highlighted.
		if (!(dragging || suspendedScroll || !playCellBig || highlightIndex == currentIndex)) {
			scrollToCell(currentIndex, true, false);
		}
		// During touch or a scroll, the visible rows are counted from whichever row lies under
		// scrollOffset.
		if (touching || scrolling || suspendedScroll) {
			int startCenter = indexAtOffset(scrollOffset);
			firstVisibleIndex = findFirstVisible(startCenter);
			lastVisibleIndex = findBottomIndex(startCenter);
		}
		if (!(rangeEndIndex == -1 || rangeStartIndex == -1)) {
			if (firstVisibleIndex < rangeStartIndex) {
				firstVisibleIndex = rangeStartIndex;
			}
			if (lastVisibleIndex > rangeEndIndex) {
				lastVisibleIndex = rangeEndIndex;
			}
		}
		// 最大显示行数
		if (maxRow != -1) {
			// Replaces the bottom found above. Example: current 4 with maxRow 3 draws up to 6;
			// keys past the end are null and skipped.
			lastVisibleIndex = (currentIndex + maxRow) - 1;
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		// Content y of the first visible row's top; each row is drawn at rowHeights + scrollOffset
		// - scrollY.
		float rowHeights = getSpanHeight(0, firstVisibleIndex - 1);
		for (int index = firstVisibleIndex; index <= lastVisibleIndex; index++) {
			LyricLayout cell = cells.get(index);
			if (cell == null) {
				continue;
			}
			// Paired with the restore after the row so the scale matrix never reaches the next
			// row.
			canvas.save();
			// 设置缩放
			float centerLine = 0.0f;
			boolean isPlayCell = currentIndex == index;
			// Example: 150 ms after animStartTime the fraction is 0.5. The decelerate curve 1 - (1
			// - t)² gives 0.75, so scale is 1 + 0.16 × 0.75 = 1.12. The pivot x follows gravity
			// and the pivot y is the row's middle.
			if (highlightIndex == index && playCellBig) {
				float fraction = ((float) (getDrawingTime() - animStartTime)) / 300.0f;
				if (fraction >= 1.0f) {
					fraction = 1.0f;
				}
				if (fraction <= 0.0f) {
					fraction = 0.0f;
				}
				float percent = interpolator.getInterpolation(fraction);
				if (gravity == Gravity.CENTER) {
					centerLine = getWidth() / 2;
					applyScaleMatrix(cell, centerLine, ((rowHeights + scrollOffset) - scrollY) + (cell.height / 2.0f), percent);
				} else if (gravity == Gravity.LEFT) {
					centerLine = (float) getPaddingLeft();
					applyScaleMatrix(cell, centerLine, ((rowHeights + scrollOffset) - scrollY) + (cell.height / 2.0f), percent);
				} else if (gravity == Gravity.RIGHT) {
					centerLine = (float) (getWidth() - getPaddingRight());
					applyScaleMatrix(cell, centerLine, ((rowHeights + scrollOffset) - scrollY) + (cell.height / 2.0f), percent);
				}
				canvas.concat(scaleMatrix);
			}
			// Swapped in only for this draw; the colour goes back to notPlayColor after the row.
			if (isPlayCell && showHighLightPlayColor && !dragging) {
				cell.color = highLightPlayColor;
			}
			// Alpha falls with distance from scrollY. Example: view 800, row 400 px away gives (1
			// - 0.5) × 255 = 127. It resets to 255 after the row.
			if (fadeMode) {
				cell.alpha = (int) ((1.0f - (Math.abs(rowHeights - scrollY) / ((float) getHeight()))) * 255.0f);
			}
			if (isWordByWord()) {
				float left = (float) getPaddingLeft();
				getPaddingRight();
				float baseline = (rowHeights + scrollOffset) - scrollY;
				long mpTime = playTime;
				// Text starts below the row's top padding; the loop header moves top_y down by one
				// line plus spacing.
				float top_y = baseline + cell.paddingTop;
				for (int lineIndex = 0; lineIndex < cell.lines.size(); lineIndex++) {
					LyricLine line = cell.lines.get(lineIndex);
					// Translation and Transliteration lines are drawn only when the row's mode
					// shows them.
					if (!(line.kind == LyricTextType.Translation && cell.mode != LyricTextType.Translation)) {
						if (!(line.kind == LyricTextType.Transliteration && cell.mode != LyricTextType.Transliteration)) {
							// Stops once the next baseline passes 2 px below the view, except
							// while dragging, when every line is drawn. Each wrapped line moves
							// down by lineHeight + lineSpacing.
							for (int k = 0; k < line.lineCount && (dragging || !(cell.baselineOffset + top_y > ((float) (getHeight() + 2)))); top_y = top_y + cell.lineHeight + cell.lineSpacing, k++) {
								String text = line.lineTexts[k];
								float x = 0.0f;
								if (getGravity() == Gravity.CENTER) {
									x = ((cell.contentWidth - line.timing.widths[k]) / 2.0f) + left;
								} else if (getGravity() == Gravity.LEFT) {
									x = left;
								} else if (getGravity() == Gravity.RIGHT) {
									x = (cell.contentWidth - line.timing.widths[k]) + left;
								}
								// Offsets in timing are relative to each wrapped line's start, so
								// time1 is the play time within line k.
								if (isPlayCell) {
									TimeTags timing = line.timing;
									long[] offsets = timing.offsets[k];
									long[] durations = timing.durations[k];
									long start = timing.starts[k];
									long time1 = mpTime - start;
									int len = offsets.length;
									float[] widths = timing.charWidths[k];
									boolean isKind = (line.kind == LyricTextType.Origin || line.kind == LyricTextType.Transliteration) && needRender;
									boolean isNeedRender;
									boolean showPlaying;
									// isNeedRender means play time is inside line k, before the
									// next line starts; the last line counts from its start on.
									// showPlaying means line k is already passed.
									if (k < timing.offsets.length - 1) {
										isNeedRender = mpTime >= start && mpTime < timing.starts[k + 1];
										showPlaying = mpTime >= line.timing.starts[k + 1];
									} else {
										isNeedRender = mpTime > start;
										showPlaying = false;
									}
									// From 100 ms before the next row's start time, that row
									// (rowIndex + 1) starts to enlarge. Only the first line
									// triggers this, so a row asks once.
									if (lineIndex == 0 && isNeedRender) {
										long delay_time = cell.nextStartTime - mpTime;
										if (delay_time > 0 && delay_time <= 100 && !dragging && playCellBig) {
											scrollToCell(cell.rowIndex + 1, true, false);
										}
									}
									float charWidth = 0.0f;
									int hL_char_index = -1;
									// Only the character under the play time is partly lit: width
									// 40 px, duration 200 ms, 50 ms in gives 10 px. Elapsed time is
									// capped at durations[i], so the part never exceeds the full
									// character.
									for (int i = 0; i < len && isKind && isNeedRender; i++) {
										long charStart = offsets[i];
										long end = cell.computeCharEndTime(k, line, len, i);
										if (time1 >= charStart && time1 < end) {
											float span = time1 - charStart;
											if (span > durations[i]) {
												span = durations[i];
											}
											charWidth = widths[i] * (span / durations[i]);
											hL_char_index = i;
											break;
										}
									}
									if (k < 0) {
										int length = line.lines.length;
									}
									// Widths of fully sung characters plus the lit part give the
									// sweep end; drawHighlight gets it as an absolute x.
									float highLightWidth = 0.0f;
									for (int i = 0; i < hL_char_index; i++) {
										highLightWidth += widths[i];
									}
									// When dragging, or when the sweep is off for this line, the
									// playing line is drawn whole in one colour.
									if (isNeedRender) {
										if (dragging || !isKind) {
											int drawColor = dragging ? cell.color : cell.highlightColor;
											cell.drawText(canvas, text, x, top_y, drawColor, fadeMode);
										} else {
											cell.drawHighlight(canvas, text, x, top_y, (highLightWidth + charWidth) + x, fadeMode);
										}
									} else if (!showPlaying || dragging) {
										cell.drawText(canvas, text, x, top_y, cell.color, fadeMode);
									} else {
										cell.drawHighlight(canvas, text, x, top_y, line.timing.widths[k] + x, fadeMode);
									}
								} else {
									// Rows above the current one use playedColor when
									// showPlayedColor is set.
									int drawColor = showPlayedColor && cell.rowIndex < getCurrentIndex() ? cell.playedColor : cell.color;
									cell.drawText(canvas, text, x, top_y, drawColor, fadeMode);
								}
								onRowDrawn();
							}
						}
					}
				}

			} else {
				// Each row is clipped to its own rectangle, so a line shifted sideways does not
				// spill out.
				float left = (float) getPaddingLeft();
				float right = (float) getPaddingRight();
				float top_y = (rowHeights + scrollOffset) - scrollY;
				long mpTime = playTime;
				canvas.save();
				canvas.clipRect(left, top_y, cell.viewWidth - right, cell.height + top_y);
				top_y += cell.paddingTop;
				for (int lineIndex = 0; lineIndex < cell.lines.size(); lineIndex++) {
					LyricLine line = cell.lines.get(lineIndex);
					if (!(line.kind == LyricTextType.Translation && cell.mode != LyricTextType.Translation)) {
						if (!(line.kind == LyricTextType.Transliteration && cell.mode != LyricTextType.Transliteration)) {
							for (int k = 0; k < line.lineCount && (dragging || !(top_y + cell.baselineOffset > ((float) (getHeight() + 2)))); top_y = top_y + cell.lineHeight + cell.lineSpacing, k++) {
								String text2 = line.lineTexts[k];
								float x2 = 0.0f;
								if (getGravity() == Gravity.CENTER) {
									// A line wider than contentWidth is pinned to the left edge so it
									// can scroll left.
									if (!(line.timing.widths[k] <= cell.contentWidth)) {
										x2 = left;
									} else {
										x2 = ((cell.contentWidth - line.timing.widths[k]) / 2.0f) + left;
									}
								} else if (getGravity() == Gravity.LEFT) {
									x2 = left;
								} else if (getGravity() == Gravity.RIGHT) {
									if (!(line.timing.widths[k] <= cell.contentWidth)) {
										x2 = left;
									} else {
										x2 = (cell.contentWidth - line.timing.widths[k]) + left;
									}
								}
								if (isPlayCell) {
									TimeTags timing2 = line.timing;
									long[] offsets2 = timing2.offsets[k];
									long[] durations2 = timing2.durations[k];
									long start2 = timing2.starts[k];
									long time2 = mpTime - start2;
									int len2 = offsets2.length;
									float[] widths2 = timing2.charWidths[k];
									boolean isKind = (line.kind == LyricTextType.Origin || line.kind == LyricTextType.Transliteration) && needRender;
									boolean playing;
									boolean isNeedRender;
									// Here playing means play time is inside line k, and
									// isNeedRender means the line is already passed.
									if (k < timing2.offsets.length - 1) {
										playing = mpTime >= start2 && mpTime < timing2.starts[k + 1];
										isNeedRender = mpTime >= line.timing.starts[k + 1];
									} else {
										playing = mpTime > start2;
										isNeedRender = false;
									}
									// Same 100 ms early enlargement of the next row as in the
									// wrapping branch.
									if (!(lineIndex != 0 || !playing)) {
										long delay_time2 = cell.nextStartTime - mpTime;
										if (!(delay_time2 <= 0 || delay_time2 > 100 || dragging || !playCellBig)) {
											scrollToCell(cell.rowIndex + 1, true, false);
										}
									}
									float hLineWidth = 0.0f;
									int hL_char_index2 = -1;
									for (int i2 = 0; i2 < len2 && isKind && playing; i2++) {
										long start_time2 = offsets2[i2];
										long end_time2 = cell.computeCharEndTime(k, line, len2, i2);
										if (time2 >= start_time2 && time2 < end_time2) {
											float span2 = time2 - start_time2;
											if (span2 > durations2[i2]) {
												span2 = durations2[i2];
											}
											hLineWidth = widths2[i2] * (span2 / durations2[i2]);
											hL_char_index2 = i2;
											break;
										}
									}
									if (k < 0) {
										int length = line.lines.length;
									}
									float widthBefore = 0.0f;
									for (int i3 = 0; i3 < hL_char_index2; i3++) {
										widthBefore += widths2[i3];
									}
									if (playing) {
										float highlightWidth = (widthBefore + hLineWidth) + x2;
										canvas.save();
										// positions holds the sideways step per frame: slot 0 for
										// Origin lines, slot 1 for the others.
										int colorIndex = 0;
										if (line.kind != LyricTextType.Origin) {
											colorIndex = 1;
										}
										float lineWidth = line.timing.widths[k];
										float planeWidth = cell.positions[colorIndex];
										float shift;
										// 行宽超出可用宽度时，随高亮位置水平滚动
										if (!cell.wrap) {
											if (!(lineWidth < cell.contentWidth)) {
												float maxShift = cell.contentWidth - (highlightWidth - cell.scrollX);
												float nextOffset;
												// Inside a step, if less than a quarter width
												// remains right of the sweep, the stored step in
												// positions is doubled.
												if (cell.scrollX - cell.stepStartX < cell.stepWidth) {
													if (maxShift < cell.contentWidth / 4.0f) {
														cell.positions[colorIndex] = cell.positions[colorIndex] * 2.0f;
														planeWidth *= 2.0f;
													}
													nextOffset = cell.scrollX + planeWidth;
													cell.scrollX = nextOffset;
												} else {
													// A sweep back in the first third means a new line,
													// so the step state resets.
													if (highlightWidth < cell.contentWidth / 3.0f) {
														cell.scrollX = 0.0f;
														cell.stepStartX = 0.0f;
														cell.stepWidth = 0.0f;
													}
													if (maxShift <= cell.contentWidth / 2.0f) {
														cell.stepWidth = cell.contentWidth / 2.0f;
														// A step is cut so scrollX never passes lineWidth -
														// contentWidth, which keeps the line's end at the
														// right edge.
														if (cell.stepWidth + cell.scrollX >= lineWidth - cell.contentWidth) {
															cell.stepWidth = (lineWidth - cell.contentWidth) - cell.scrollX;
														}
														cell.stepStartX = cell.scrollX;
													} else {
														cell.stepWidth = 0.0f;
													}
													nextOffset = cell.scrollX;
												}
												shift = -nextOffset;
											} else {
												shift = 0.0f;
											}
										} else {
											shift = 0.0f;
										}
										// Undone by the restore after drawing this line.
										canvas.translate(shift, 0.0f);
										if (!dragging && isKind) {
											cell.drawHighlight(canvas, text2, x2, top_y, highlightWidth, fadeMode);
										} else {
											int color;
											if (dragging) {
												color = cell.color;
											} else {
												color = cell.highlightColor;
											}
											cell.drawText(canvas, text2, x2, top_y, color, fadeMode);
										}
										canvas.restore();
									} else if (isNeedRender && !dragging) {
										cell.drawHighlight(canvas, text2, x2, top_y, x2 + line.timing.widths[k], fadeMode);
									} else {
										cell.drawText(canvas, text2, x2, top_y, cell.color, fadeMode);
									}
								} else {
									// Rows that are not playing drop their sideways state, so a
									// row starts unshifted when it becomes current.
									cell.scrollX = 0.0f;
									cell.stepStartX = 0.0f;
									cell.stepWidth = 0.0f;
									int notPlayColor2 = showPlayedColor && cell.rowIndex < getCurrentIndex() ? cell.playedColor : cell.color;
									cell.drawText(canvas, text2, x2, top_y, notPlayColor2, fadeMode);
								}
								onRowDrawn();
							}
						}
					}
				}
				canvas.restore();
			}
			// Fade alpha is per draw; the row and the shared paint go back to opaque.
			if (fadeMode) {
				cell.alpha = 255;
				getPen().setAlpha(255);
			}
			if (isPlayCell && showHighLightPlayColor && !dragging) {
				cell.color = this.notPlayColor;
			}
			canvas.restore();
			onCellDrawn();
			// Next row's content top.
			rowHeights += cell.height;
		}
	}

	@Override
	public void onMeasure(int w, int h) {
		super.onMeasure(w, h);
		int heightMode = MeasureSpec.getMode(h);
		int heightSize = MeasureSpec.getSize(h);
		// The height is capped at maxCellLine normal rows, for example 3 × 100 = 300 px, and never
		// more than offered.
		if (heightMode == MeasureSpec.AT_MOST && this.maxCellLine > 0) {
			setMeasuredDimension(w, MeasureSpec.makeMeasureSpec(Math.min((int) (getNormalCellHeight() * this.maxCellLine), heightSize), MeasureSpec.EXACTLY));
		}
	}

	/**
	 * On the first layout with data, stacks the rows top to bottom. buildCells had left them
	 * unpositioned because laidOut was false. Later layouts skip this, since buildCells then
	 * positions rows itself.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut && dataLoaded && cells.size() > 0) {
			float effectiveWidth = (float) ((getWidth() - getPaddingLeft()) - getPaddingRight());
			float cellBottom = 0.0f;
			if (effectiveWidth <= 0.0f) {
				effectiveWidth = (float) screenWidth;
			}
			float maxWidth = playCellBig ? effectiveWidth / fontScale : effectiveWidth;
			float cellTop = 0.0f;
			for (int i = 0; i < cells.size(); i++) {
				LyricLayout cell = cells.get(i);
				cell.layout(cellMargin / 2.0f, cellMargin / 2.0f, rowMargin, maxWidth, effectiveWidth, getWidth());
				cellBottom = cell.height + cellTop;
				cell.top = cellTop;
				cell.bottom = cellBottom;
				cellTop = cellBottom;
			}
		}
		// Set even when there is no data, so rows built later are laid out by buildCells.
		laidOut = true;
		onDataChanged();
	}

	/**
	 * Scales around (px, py) from 1 toward currentScale by percent.
	 */
	public final void applyScaleMatrix(LyricLayout cell, float px, float py, float percent) {
		currentScale = fontScale;
		// Scale is capped so the enlarged text stays inside the row. Example: height 100,
		// contentHeight 90: 1.16 × 90 = 104.4 > 100, so the cap is 100 / 90 ≈ 1.11.
		float maxScale = cell.height / cell.contentHeight;
		if (fontScale * cell.contentHeight > cell.height) {
			currentScale = maxScale;
		}
		scaleMatrix.reset();
		// Moves the pivot to the origin, scales, and moves it back.
		scaleMatrix.preTranslate(-px, -py);
		scaleMatrix.postScale((((currentScale - 1.0f) * percent) + 1.0f), (((currentScale - 1.0f) * percent) + 1.0f));
		scaleMatrix.postTranslate(px, py);
	}

	/**
	 * Ignored with no rows and while layoutPending is set. While scrolling, dragging or touching, the time and
	 * index still update but nothing redraws or scrolls.
	 */
	public void updatePlayTime(long mpTime) {
		if (dataLoaded && lyricData != null && cells.size() > 0) {
			if (layoutPending) {
				return;
			}
			playTime = mpTime;
			int currentIndex = findIndexAtTime(playTime);
			if (scrolling || dragging || touching) {
				//暂停
			} else {
				// A row change, or a stored -1, redraws the whole view; otherwise only the current
				// row's strip is invalidated.
				if (this.currentIndex < 0 || this.currentIndex != currentIndex) {
					invalidate();
				} else {
					LyricLayout cell = this.cells.get(currentIndex);
					// Converts the row's content top to view y, as onDraw does.
					int top = (int) ((cell.top + this.scrollOffset) - this.scrollY);
					invalidate(0, top, getWidth(), (int) (top + cell.height));
				}
				
				// Null when the time falls between rows (index -1); then no hook runs and nothing
				// scrolls.
				LyricLayout curCell = cells.get(currentIndex);
				if (curCell != null) {
					onCellStart(curCell.startTime);
					
					float top = curCell.top;
					// Only rows with duration over 500 scroll. Example: scrollY 300, row top 450
					// gives a 150 px scroll.
					if (curCell.duration > 500) {
						scrollTo(top - scrollY, isNeedScrollAnimation());
					}
				}
			}
			this.currentIndex = currentIndex;
		}
	}
	
	public boolean isNeedScrollAnimation() {
		return needScrollAnimation;
	}

	/**
	 * Forces one height on every row and centres the content with equal top and bottom padding.
	 * Tops add up as ints, so a height of 50.5 gives tops 0, 50, 100.
	 */
	public void setCellHeight(float height) {
		if(this.dataLoaded && this.cells != null){
			int top = 0;
			for (int index = 0; index < this.cells.size(); index++) {
				LyricLayout cell = this.cells.get(index);
				if (cell != null) {
					cell.height = height;
					cell.paddingBottom = cell.paddingTop = (height - cell.contentHeight) / 2.0f;
					cell.top = (float) top;
					cell.bottom = ((float) top) + height;
					top = (int) ((float) top + height);
				}
			}
		}
	}

	public float getRowHeight() {
		return 0.0f;
	}

	/**
	 * Recounts the lines shown in the new mode and restacks the rows without a new layout. Two
	 * lines with lineHeight 50 and lineSpacing 10 give 110. updateStartOffset runs first so SECOND mode
	 * uses the new row height.
	 */
	public void setLanguage(LyricTextType newLanguage) {
		if (language != newLanguage) {
			language = newLanguage;
			updateStartOffset();
			if (dataLoaded && cells != null) {
				float cellBottom = 0.0f;
				for (int index = 0; index < cells.size(); index++) {
					LyricLayout cell = cells.get(index);
					if (cell != null) {
						// Origin lines always count; a translation or transliteration line counts
						// only when it matches the new mode.
						cell.mode = language;
						cell.lineCount = 0;
						for (int cellLineIndex = 0; cellLineIndex < cell.lines.size(); cellLineIndex++) {
							LyricLine line = cell.lines.get(cellLineIndex);
							if (line.kind == LyricTextType.Origin) {
								cell.lineCount += line.lineCount;
							}
							if (cell.mode == LyricTextType.Transliteration && line.kind == LyricTextType.Transliteration) {
								cell.lineCount += line.lineCount;
							}
							if (cell.mode == LyricTextType.Translation && line.kind == LyricTextType.Translation) {
								cell.lineCount += line.lineCount;
							}
						}
						cell.contentHeight = (cell.lineHeight * ((float) cell.lineCount)) + (((float) (cell.lineCount - 1)) * cell.lineSpacing);
						cell.height = (cell.contentHeight + cell.paddingTop) + cell.paddingBottom;
						float cellTop = cellBottom;
						cellBottom += cell.height;
						cell.top = cellTop;
						cell.bottom = cellBottom;
					}
				}
				// Rows moved, so the current row's new top becomes scrollY.
				syncScrollToIndex();
				onDataChanged();
			}
		}
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	/**
	 * Puts the current row's top at scrollOffset; -1 is treated as row 0, and a missing row leaves
	 * scrollY unchanged.
	 */
	public final void syncScrollToIndex() {
		int currentIndex = this.currentIndex;
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		LyricLayout cell = this.cells.get(currentIndex);
		if (cell != null) {
			this.scrollY = cell.top;
		}
	}

	public int getGravity() {
		return gravity;
	}

	/**
	 * Changes getNormalCellHeight and the MIDDLE offset at once; rows already built are not laid
	 * out again here.
	 */
	public void setTextSize(float fontSize) {
		if (this.textSize != fontSize) {
			this.textPaint.setTextSize(fontSize);
			this.textHeight = AppUtils.getFontHeight(this.textPaint);
			this.textSize = fontSize;
		}
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Takes effect at the next layout of the rows.
	 */
	public void setCellMargin(float margin) {
		this.cellMargin = margin;
	}

	public void setRowMargin(float margin) {
		this.rowMargin = margin;
	}

	/**
	 * Stored for rows built later and pushed into existing rows as their highlightColor; the next
	 * two setters do the same for playedColor and color.
	 */
	public void setPlayFrontColor(int color) {
		this.playFrontColor = color;
		if (this.dataLoaded && this.cells != null) {
			for (int index = 0; index < this.cells.size(); index++) {
				LyricLayout cell = this.cells.get(index);
				if (cell != null) {
					cell.highlightColor = color;
				}
			}
		}
	}

	public void setPlayedColor(int color) {
		this.playedColor = color;
		if (this.dataLoaded && this.cells != null) {
			for (int index = 0; index < this.cells.size(); index++) {
				LyricLayout cell = this.cells.get(index);
				if (cell != null) {
					cell.playedColor = color;
				}
			}
		}
	}

	public void setNotPlayColor(int color) {
		this.notPlayColor = color;
		if (this.dataLoaded && this.cells != null) {
			for (int index = 0; index < this.cells.size(); index++) {
				LyricLayout cell = this.cells.get(index);
				if (cell != null) {
					cell.color = color;
				}
			}
		}
	}

	/**
	 * -1 turns the limit off.
	 */
	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	/**
	 * Read only by onMeasure; -1 or 0 turns the cap off.
	 */
	public void setMaxCellLine(int maxCellLine) {
		this.maxCellLine = maxCellLine;
	}

	public String getCurrentLyrics() {

		return null;
	}

	public void setShowPlayedColor(boolean show) {
		this.showPlayedColor = show;
	}

	public void setPlayCellBig(boolean playCellBig) {
		this.playCellBig = playCellBig;
	}

	public void setNeedRender(boolean render) {
		needRender = render;
	}

	public void setFastScroll(boolean fastScroll) {
		this.fastScroll = fastScroll;
	}

	/**
	 * Only chooses which row onDraw enlarges and when its ramp began; no scrolling happens here.
	 * force restarts the ramp for the same row, and animate false shows it fully enlarged at once.
	 */
	public void scrollToCell(int index, boolean animate, boolean force) {
		if (!playCellBig) {
			this.highlightIndex = -1;
		} else if (force || highlightIndex != index) {
			highlightIndex = index;
			animStartTime = animate ? getDrawingTime() : 0;
		}
	}

	/**
	 * Without animation, yOffset is written to scrollY. With animation it is the distance the
	 * scroller moves from scrollY, over 60 ms in fastScroll mode and 500 ms otherwise.
	 */
	public void scrollTo(float yOffset, boolean anim) {
		if (!anim) {
			this.scrollY = yOffset;
			invalidate();
		} else if (yOffset != 0.0f && (!this.scrolling || this.fastScroll)) {
			if (!this.scroller.isFinished()) {
				this.scrolling = false;
				this.scrollOffset = (float) this.scroller.getFinalY();
				this.scroller.abortAnimation();
			}
			this.scrolling = true;
			this.scroller.startScroll(0, (int) this.scrollY, 0, (int) yOffset, this.fastScroll ? 60 : 500);
			invalidate();
		}
	}

	public void setStartOffsetMode(SlideMode viewMode) {
		this.startOffsetMode = viewMode;
		updateStartOffset();
	}

	/**
	 * Used at the next updateStartOffset in CUSTOM mode.
	 */
	public void setCustomStartOffset(float offset) {
		this.customStartOffset = offset;
	}

	/**
	 * FIRST puts the current row at the top, and SECOND one normal row lower (e.g. 100) so the
	 * previous row shows. MIDDLE centres one text line: view 800, textHeight 50, cellMargin 50
	 * gives 350. Any other mode leaves scrollOffset unchanged.
	 */
	public final void updateStartOffset() {
		float offset = 0.0f;
		if (this.startOffsetMode == SlideMode.FIRST) {
			offset = (float) getLyricPaddingTop();
		} else if (this.startOffsetMode == SlideMode.SECOND) {
			offset = getNormalCellHeight() + ((float) getLyricPaddingTop());
		} else if (this.startOffsetMode == SlideMode.MIDDLE) {
			offset = (((float) (getHeight() / 2)) - (this.textHeight / 2.0f)) - (this.cellMargin / 2.0f);
			offset += (float) getLyricPaddingTop();
		} else if (this.startOffsetMode != SlideMode.CUSTOM) {
			return;
		} else {
			offset = this.customStartOffset;
		}
		this.scrollOffset = offset;
	}

	public void setLyricData(LyricData lyricData) {
		setInternalLyricData(lyricData);
	}

	public void setNeedScrollAnimation(boolean needAanimation) {
		this.needScrollAnimation = needAanimation;
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public void setShowHighLightPlayColor(boolean showHighLightPlayColor) {
		this.showHighLightPlayColor = showHighLightPlayColor;
	}

	public void setFadeMode(boolean isFadeMode) {
		fadeMode = isFadeMode;
	}

	public void setDefaultMsg(String defaultMsg) {
		this.defaultMsg = defaultMsg;
	}

	public float getContentWidth() {
		return 0.0f;
	}

	/**
	 * The shared textPaint; onDraw resets its alpha to 255 after each faded row.
	 */
	public Paint getPen() {
		return this.textPaint;
	}

	public void setHighLightPlayColor(int highLightPlayColor) {
		this.highLightPlayColor = highLightPlayColor;
	}

	public float getFontScale() {
		return this.fontScale;
	}
}
