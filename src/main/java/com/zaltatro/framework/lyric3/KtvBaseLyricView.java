package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.mode.SlideMode;

/**
 * Exposes spacing metrics and maps the row flags to SlideMode values.
 */
public class KtvBaseLyricView extends EventLyricView
{
  public KtvBaseLyricView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public KtvBaseLyricView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  public float getCellMargin()
  {
    return this.cellMargin;
  }

  /**
   * Returns the text height only, without cellMargin.
   */
  public float getLineHeight()
  {
    return this.textHeight;
  }

  public void setCellRowMargin(float paramFloat)
  {
    setRowMargin(paramFloat);
  }

  /**
   * Passing false resets the mode to MIDDLE, so this and setIsShowDynamicLyricSecondRow override
   * each other and the last call wins.
   */
  public void setIsShowDynamicLyricFirstRow(boolean paramBoolean)
  {
    if (paramBoolean)
      setStartOffsetMode(SlideMode.FIRST);
    else
      setStartOffsetMode(SlideMode.MIDDLE);
  }

  public void setIsShowDynamicLyricSecondRow(boolean paramBoolean)
  {
    if (paramBoolean)
      setStartOffsetMode(SlideMode.SECOND);
    else
      setStartOffsetMode(SlideMode.MIDDLE);
  }
}
