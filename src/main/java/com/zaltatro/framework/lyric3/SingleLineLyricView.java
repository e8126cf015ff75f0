package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A static one-line display with no dragging, no scroll animation and no word-by-word rendering.
 */
public class SingleLineLyricView extends SingleCellLyricView
{
  public SingleLineLyricView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setPlayCellBig(false);
  }

  public SingleLineLyricView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setPlayCellBig(false);
  }

  @Override
  public boolean isNeedScrollAnimation()
  {
    return false;
  }

  @Override
  public boolean isSlidable()
  {
    // Returning false makes onTouchEvent always defer to the superclass.
    return false;
  }

  @Override
  public boolean isWordByWord()
  {
    return false;
  }
}
