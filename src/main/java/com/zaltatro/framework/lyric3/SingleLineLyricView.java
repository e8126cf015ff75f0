/*
 * Builds on the single-cell view but turns off the enlarged playing cell, scroll animation,
 * word-by-word display and sliding.
 */
package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;

public class SingleLineLyricView extends SingleCellLyricView
{
  public SingleLineLyricView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setPlayCellBig(false);
  }

  public SingleLineLyricView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setPlayCellBig(false);
  }

  @Override
  public boolean isNeedScrollAnimation()
  {
    return false;
  }

  /**
   * Because this returns false, EventLyricView.onTouchEvent passes every event straight to the
   * superclass, so this view never drags or flings.
   */
  @Override
  public boolean isSlidable()
  {
    return false;
  }

  @Override
  public boolean isWordByWord()
  {
    return false;
  }
}
