/*
 * Exposes the row margin and text line height, and turns two booleans into start-offset modes.
 * True selects FIRST or SECOND; false from either setter selects MIDDLE, so the last call decides
 * the mode.
 */
package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.mode.SlideMode;

public class KtvBaseLyricView extends EventLyricView
{
  public KtvBaseLyricView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public KtvBaseLyricView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public float getCellMargin()
  {
    return this.cellMargin;
  }

  public float getLineHeight()
  {
    return this.textHeight;
  }

  public void setCellRowMargin(float margin)
  {
    setRowMargin(margin);
  }

  public void setIsShowDynamicLyricFirstRow(boolean show)
  {
    if (show)
      setStartOffsetMode(SlideMode.FIRST);
    else
      setStartOffsetMode(SlideMode.MIDDLE);
  }

  public void setIsShowDynamicLyricSecondRow(boolean show)
  {
    if (show)
      setStartOffsetMode(SlideMode.SECOND);
    else
      setStartOffsetMode(SlideMode.MIDDLE);
  }
}
