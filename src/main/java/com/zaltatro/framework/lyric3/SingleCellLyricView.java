/*
 * Limits the event view to one line per cell with the FIRST start offset. On each data change it
 * sets the cell height to the view's current height, so one cell fills the view.
 */
package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.mode.SlideMode;

public class SingleCellLyricView extends EventLyricView
{
  public SingleCellLyricView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setStartOffsetMode(SlideMode.FIRST);
    setMaxCellLine(1);
  }

  public SingleCellLyricView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setStartOffsetMode(SlideMode.FIRST);
    setMaxCellLine(1);
  }

  @Override
  public void onDataChanged()
  {
    // getHeight is 0 before layout, so a data change that arrives before layout sets a zero cell
    // height.
    setCellHeight(getHeight());
  }
}
