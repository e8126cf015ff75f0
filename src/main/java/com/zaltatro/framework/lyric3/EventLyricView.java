package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.lyric.layout2.LyricDrawTask;
import app.lyric.layout.text.LyricLayout;

/**
 * Adds vertical dragging and an optional fling to the lyric view. During a drag, scrollY moves
 * directly and the cell under the probe point is reported to the sliding listener.
 */
public class EventLyricView
  extends BaseLyricView
{
  public int activePointerId;
  public boolean canFling;
  public boolean canSlide;
  public int dragOffset;
  public int downX;
  public int downY;
  public boolean isMultiTouch;
  public int lastX;
  public int lastY;
  public float maxScrollY;
  public float minFlingVelocity;
  public float minScrollY;
  public OnKtvLyricSlidingListener slidingListener;
  public boolean slideEnabled;
  public int bottomOffset;
  public int topOffset;
  public float touchSlop;
  public ViewConfiguration viewConfiguration;
  public VelocityTracker velocityTracker;

  public EventLyricView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initConfig();
  }

  public EventLyricView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initConfig();
  }

  private void initConfig()
  {
    this.viewConfiguration = ViewConfiguration.get(getContext());
    this.touchSlop = this.viewConfiguration.getScaledTouchSlop();
    this.minFlingVelocity = this.viewConfiguration.getScaledMinimumFlingVelocity();
    this.minScrollY = 0.0F;
    this.slideEnabled = true;
    this.canSlide = true;
    // Off by default, so a release always snaps to pendingScroll until setCanFling(true) is
    // called.
    this.canFling = false;
    // A value of -1 means no bound. The move handler clamps the drag only for a value other than
    // -1.
    this.topOffset = -1;
    this.bottomOffset = -1;
  }

  /**
   * Ends the gesture. It lets the parent intercept again and recycles the tracker obtained on
   * ACTION_DOWN. Anything that needs touching, the pointer id or the tracker must run before this.
   */
  public final void resetTouch()
  {
    ViewGroup localViewGroup = (ViewGroup)getParent();
    if (localViewGroup != null)
      localViewGroup.requestDisallowInterceptTouchEvent(false);
    this.downX = 0;
    this.downY = 0;
    this.dragOffset = 0;
    this.lastX = 0;
    this.lastY = 0;
    this.isMultiTouch = false;
    this.touching = false;
    this.dragging = false;
    this.activePointerId = -1;
    if (this.velocityTracker != null)
    {
      this.velocityTracker.recycle();
      this.velocityTracker = null;
    }
  }

  /**
   * Runs on ACTION_UP and ACTION_CANCEL before resetTouch, because it reads touching,
   * activePointerId and velocityTracker. A tap that never crossed the slop leaves touching false,
   * so nothing happens here. A drag resumed after the horizontal hand-back has no tracker, so it
   * snaps.
   */
  public final void settleScroll()
  {
    if ((this.touching) && (this.canFling) && (this.slideEnabled) && (this.velocityTracker != null))
    {
      // The last cell's bottom is both the fling's upper bound and the velocity cap.
      this.maxScrollY = this.cells.get(-1 + this.cells.size()).bottom;
      // Velocity is in pixels per second, capped at maxScrollY.
      this.velocityTracker.computeCurrentVelocity(1000, this.maxScrollY);
      int i = (int)this.velocityTracker.getYVelocity(this.activePointerId);
      if (Math.abs(i) > this.minFlingVelocity)
      {
        this.suspendedScroll = true;
        int j = (int)this.scrollY;
        // If a fling is already running, a fast release starts no new one but still returns
        // without snapping.
        if (!this.scrolling)
        {
          this.scrolling = true;
          // Velocity is negated: a downward finger (positive Y velocity) lowers scrollY.
          this.scroller.fling(0, j, 0, -i, 0, 0, (int)this.minScrollY, (int)this.maxScrollY);
          long l = this.scroller.getDuration();
          float f1 = this.scroller.getFinalY();
          int n = -1 + this.cells.size();
          int m = 0;
          // find the cell that contains the final fling position
          if (!(this.scrollOffset - f1 > 0.0F))
          {
            // Running height sums pick the cell where f2 <= finalY < f2 + height. With heights 40,
            // 40, 40 and finalY 95, that is cell 2. A position past the end gives the last cell,
            // and a final position before scrollOffset keeps cell 0.
            float f2 = 0.0F;
            while (true)
            {
              if (m >= this.cells.size())
              {
                m = n;
                break;
              }
              LyricLayout localLyricLayout2 = this.cells.get(m);
              if ((f2 - f1 <= 0.0F) && (0.0F < localLyricLayout2.height + f2 - f1))
                break;
              f2 += localLyricLayout2.height;
              m++;
            }
          }
          LyricLayout localLyricLayout = this.cells.get(m);
          if (localLyricLayout != null)
          {
            if (this.slidingListener != null)
              postDelayed(new LyricDrawTask(this, localLyricLayout), l);
            this.playTime = localLyricLayout.startTime;
            this.layoutPending = true;
            // Each message is removed before being re-sent, so only one of each stays queued and
            // its delay restarts from this release.
            this.messageHandler.removeMessages(291);
            this.messageHandler.sendEmptyMessageDelayed(291, 5000L);
            this.messageHandler.removeMessages(293);
            this.messageHandler.sendEmptyMessageDelayed(293, 5500L);
          }
          invalidate();
        }
        return;
      }
    }
    if (this.touching)
    {
      LyricLayout localLyricLayout1 = this.cells.get(this.pendingScroll);
      if (localLyricLayout1 != null)
      {
        if (this.slidingListener != null)
          this.slidingListener.onSlideEnd(localLyricLayout1.startTime);
        // Scrolls by the chosen cell's top minus the current scrollY, snapping to that
        // cell.
        scrollTo(this.cells.get(this.pendingScroll).top - this.scrollY, isNeedScrollAnimation());
        this.playTime = localLyricLayout1.startTime;
        this.currentIndex = findIndexAtTime(localLyricLayout1.startTime);
        this.layoutPending = true;
        this.messageHandler.removeMessages(291);
        this.messageHandler.sendEmptyMessageDelayed(291, 500L);
      }
    }
  }

  public boolean isSlidable()
  {
    // No dragging until lyric data with at least one row is set and loaded.
    if ((this.lyricData != null) && (this.dataLoaded) && (this.cells.size() > 0))
      return this.slideEnabled;
    return false;
  }

  @Override
  public void onCellStart(long paramLong)
  {
    if (this.slidingListener != null)
      this.slidingListener.onLyricChanged(paramLong);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    if ((!isSlidable()) || (!this.canSlide) || (!this.slideEnabled))
      return super.onTouchEvent(paramMotionEvent);
    switch (MotionEvent.ACTION_MASK & paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_POINTER_UP:
    {
      // pointer index of the pointer that went up
      int m = (MotionEvent.ACTION_POINTER_INDEX_MASK & paramMotionEvent.getAction()) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      // When the active pointer lifts, another pointer takes over. lastX/lastY move to it so the
      // next move delta does not jump.
      if (paramMotionEvent.getPointerId(m) == this.activePointerId)
      {
        int i;
        if (m == 0)
          i = 1;
        else
          i = 0;
        this.lastX = ((int)paramMotionEvent.getX(i));
        this.lastY = ((int)paramMotionEvent.getY(i));
        this.activePointerId = paramMotionEvent.getPointerId(i);
      }
      this.isMultiTouch = paramMotionEvent.getPointerCount() > 1;
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(paramMotionEvent);
      break;
    }
    case MotionEvent.ACTION_DOWN:
    {
      ViewGroup localViewGroup = (ViewGroup)getParent();
      // Stops the parent from intercepting while this view decides between a vertical drag and a
      // horizontal hand-back.
      if (localViewGroup != null)
        localViewGroup.requestDisallowInterceptTouchEvent(true);
      this.downX = ((int)paramMotionEvent.getX());
      this.downY = ((int)paramMotionEvent.getY());
      this.lastX = this.downX;
      this.lastY = this.downY;
      // dragging starts at down; touching starts only once the vertical slop is crossed.
      this.dragging = true;
      this.activePointerId = paramMotionEvent.getPointerId(0);
      this.velocityTracker = VelocityTracker.obtain();
      this.messageHandler.removeMessages(292);
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(paramMotionEvent);
      // Returning true is required to receive the rest of the gesture.
      return true;
    }
    case MotionEvent.ACTION_CANCEL:
      settleScroll();
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(paramMotionEvent);
      resetTouch();
      return true;
    case MotionEvent.ACTION_POINTER_DOWN:
      this.activePointerId = paramMotionEvent.getPointerId(paramMotionEvent.getActionIndex());
      this.lastY = ((int)paramMotionEvent.getY(paramMotionEvent.getActionIndex()));
      this.lastX = ((int)paramMotionEvent.getX(paramMotionEvent.getActionIndex()));
      this.isMultiTouch = paramMotionEvent.getPointerCount() > 1;
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(paramMotionEvent);
      break;
    case MotionEvent.ACTION_UP:
      settleScroll();
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(paramMotionEvent);
      resetTouch();
      return true;
    case MotionEvent.ACTION_MOVE:
    {
      int i = paramMotionEvent.findPointerIndex(this.activePointerId);
      // The active pointer is not in this event (as after the hand-back below), so the first
      // pointer is adopted at its position and this event moves nothing.
      if (i == -1)
      {
        this.activePointerId = paramMotionEvent.getPointerId(0);
        this.lastX = ((int)paramMotionEvent.getX(0));
        this.lastY = ((int)paramMotionEvent.getY(0));
      }
      else
      {
        // With one finger, the first pointer's coordinates are used.
        int n = (int)(this.isMultiTouch ? paramMotionEvent.getY(i) : paramMotionEvent.getY());
        int j = (int)(this.isMultiTouch ? paramMotionEvent.getX(i) : paramMotionEvent.getX());
        // lastY/lastX advance only while touching, so before the slop is crossed the delta is
        // measured from the down point, or from where a pointer was adopted.
        int k = n - this.lastY;
        int m = j - this.lastX;
        // a mostly horizontal move hands the gesture back to the parent
        if ((Math.abs(m) > 2.0F * this.touchSlop) && (Math.abs(m) > Math.abs(k) * 2))
          resetTouch();
        // A drag begins only when the vertical move exceeds the slop and is larger than the
        // horizontal one.
        if ((!this.touching) && (Math.abs(k) > this.touchSlop) && (Math.abs(k) > Math.abs(m)))
        {
          if (this.slidingListener != null)
            this.slidingListener.onSlideStart();
          this.touching = true;
        }
        if (this.touching)
        {
          // A positive delta (finger moving down) lowers scrollY.
          this.dragOffset = k;
          this.lastY = n;
          this.lastX = j;
          // keep the drag inside the allowed cell range
          if ((this.topOffset != -1) || (this.bottomOffset != -1))
          {
            if (this.topOffset != -1)
            {
              // Example: scrollY 100, delta 50, topOffset 20, and 90 px of cells before
              // rangeStartIndex. Since 50 + 20 < 90, dragOffset becomes 30 and scrollY stops at
              // 70, which is 90 - topOffset.
              float f3 = this.scrollY - this.dragOffset;
              float f4 = 0.0F;
              if (this.rangeStartIndex > 0)
                f4 = getSpanHeight(0, -1 + this.rangeStartIndex);
              if (f3 + this.topOffset < f4)
                this.dragOffset = ((int)(this.scrollY + this.topOffset - f4));
            }
            if (this.bottomOffset != -1)
            {
              float f2 = this.scrollY - this.dragOffset;
              float f1;
              if (this.rangeEndIndex > -1)
              {
                f1 = getSpanHeight(0, this.rangeEndIndex);
              }
              else
              {
                SparseArray<LyricLayout> localSparseArray = this.cells;
                f1 = localSparseArray.get(-1 + localSparseArray.size()).bottom;
              }
              // Example: f1 400, bottomOffset 20, normal cell height 40, scrollY 370, delta -30.
              // Since 400 > 380, dragOffset becomes -11 and scrollY ends at 381.
              if (f2 > this.bottomOffset + f1 - getNormalCellHeight())
              {
                float f5 = this.scrollY - f1 - this.bottomOffset;
                this.dragOffset = ((int)(getNormalCellHeight() + f5 - 1.0F));
              }
            }
          }
          this.scrollY -= this.dragOffset;
          // The probe sits half a text height plus half a margin past scrollOffset. The result is
          // then kept within rangeStartIndex..rangeEndIndex, where -1 leaves that side open.
          this.pendingScroll = indexAtOffset(cellMargin / 2.0F + (textHeight / 2.0F + this.scrollOffset));
          if ((this.rangeStartIndex != -1) && (this.pendingScroll < this.rangeStartIndex))
            this.pendingScroll = this.rangeStartIndex;
          if ((this.rangeEndIndex != -1) && (this.pendingScroll > this.rangeEndIndex))
            this.pendingScroll = this.rangeEndIndex;
          scrollToCell(this.pendingScroll, true, false);
          if (this.slidingListener != null)
          {
            LyricLayout localLyricLayout = this.cells.get(this.pendingScroll);
            if (localLyricLayout != null)
              this.slidingListener.onLyricChanged(localLyricLayout.startTime);
          }
          invalidate();
        }
      }
      // The null check is needed because the horizontal hand-back above may have recycled the
      // tracker.
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(paramMotionEvent);
      return true;
    }
    default:
      break;
    }
    return super.onTouchEvent(paramMotionEvent);
  }

  public void setCanFling(boolean paramBoolean)
  {
    this.canFling = paramBoolean;
  }

  public void setCanSlide(boolean paramBoolean)
  {
    this.canSlide = paramBoolean;
  }

  public void setOnKtvLyricSlidingListener(OnKtvLyricSlidingListener paramListener)
  {
    this.slidingListener = paramListener;
  }

  public static abstract interface OnKtvLyricSlidingListener
  {
    public abstract void onLyricChanged(long paramLong);

    public abstract void onSlideEnd(long paramLong);

    public abstract void onSlideStart();

    public abstract void onSlide(long paramLong);
  }
}
