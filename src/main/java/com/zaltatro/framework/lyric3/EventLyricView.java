/*
 * Turns vertical touch drags into scrolling of the lyric rows, with an optional fling on release,
 * and reports the row under the reading line to a listener. ACTION_DOWN takes the gesture from the
 * parent and starts a VelocityTracker. ACTION_MOVE begins a drag once vertical motion passes the
 * touch slop, keeps it inside the configured row range and moves scrollY. ACTION_UP and
 * ACTION_CANCEL call settleScroll and then resetTouch, in that order. The inherited fields
 * touching, dragging, scrollY, pendingScroll and cells carry the gesture state between these
 * steps.
 */
package com.zaltatro.framework.lyric3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.lyric.layout2.LyricDrawTask;
import app.lyric.layout.text.LyricLayout;

public class EventLyricView
  extends BaseLyricView
{
  /**
   * Id of the pointer whose coordinates drive the drag; -1 outside a gesture, so findPointerIndex
   * misses it on the next move.
   */
  public int activePointerId;
  public boolean canFling;
  public boolean canSlide;
  /**
   * Vertical delta of the latest move, possibly clamped by the range checks, which is then
   * subtracted from scrollY.
   */
  public int dragOffset;
  public int downX;
  public int downY;
  public boolean isMultiTouch;
  public int lastX;
  public int lastY;
  /**
   * Recomputed in settleScroll from the last cell's bottom, and not read before that.
   */
  public float maxScrollY;
  public float minFlingVelocity;
  public float minScrollY;
  public OnKtvLyricSlidingListener slidingListener;
  /**
   * Both this flag and canSlide must be true, and isSlidable must hold, before onTouchEvent
   * handles a gesture itself.
   */
  public boolean slideEnabled;
  /**
   * With topOffset, -1 turns off clamping on that side; initConfig sets both to -1.
   */
  public int bottomOffset;
  public int topOffset;
  public float touchSlop;
  public ViewConfiguration viewConfiguration;
  public VelocityTracker velocityTracker;

  public EventLyricView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initConfig();
  }

  public EventLyricView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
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
    this.canFling = false;
    this.topOffset = -1;
    this.bottomOffset = -1;
  }

  /**
   * Gives interception back to the parent, clears all gesture state and recycles the tracker. It
   * runs at the end of every gesture and also in the middle of a move when a horizontal swipe
   * hands the gesture back.
   */
  public final void resetTouch()
  {
    ViewGroup parent = (ViewGroup)getParent();
    if (parent != null)
      parent.requestDisallowInterceptTouchEvent(false);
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
      // Velocity in pixels per second, with its magnitude capped at maxScrollY.
      this.velocityTracker.computeCurrentVelocity(1000, this.maxScrollY);
      int velocityY = (int)this.velocityTracker.getYVelocity(this.activePointerId);
      if (Math.abs(velocityY) > this.minFlingVelocity)
      {
        this.suspendedScroll = true;
        int startY = (int)this.scrollY;
        // If a scroll is already running, no new fling starts, but the method still returns
        // without snapping.
        if (!this.scrolling)
        {
          this.scrolling = true;
          // The velocity is negated because scrollY shrinks as the finger moves down. The fling is
          // clamped between minScrollY (0) and maxScrollY.
          this.scroller.fling(0, startY, 0, -velocityY, 0, 0, (int)this.minScrollY, (int)this.maxScrollY);
          long flingDuration = this.scroller.getDuration();
          float finalY = this.scroller.getFinalY();
          int lastIndex = -1 + this.cells.size();
          int index = 0;
          // find the cell that contains the final fling position
          if (!(this.scrollOffset - finalY > 0.0F))
          {
            // Running height sums pick the cell where cellTop <= finalY < cellTop + height. With
            // heights 40, 40, 40 and finalY 95, that is cell 2. A position past the end gives the
            // last cell, and a final position before scrollOffset keeps cell 0.
            float cellTop = 0.0F;
            while (true)
            {
              if (index >= this.cells.size())
              {
                index = lastIndex;
                break;
              }
              LyricLayout cell = this.cells.get(index);
              if ((cellTop - finalY <= 0.0F) && (0.0F < cell.height + cellTop - finalY))
                break;
              cellTop += cell.height;
              index++;
            }
          }
          LyricLayout target = this.cells.get(index);
          if (target != null)
          {
            if (this.slidingListener != null)
              postDelayed(new LyricDrawTask(this, target), flingDuration);
            this.playTime = target.startTime;
            this.layoutPending = true;
            // Removing before sending keeps one pending message of each kind. Message 291 waits
            // 5000 ms here against 500 ms after a snap.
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
    // The snap path is reached when fling is off, no tracker exists, or the velocity is at most
    // minFlingVelocity.
    if (this.touching)
    {
      LyricLayout chosen = this.cells.get(this.pendingScroll);
      if (chosen != null)
      {
        if (this.slidingListener != null)
          this.slidingListener.onSlideEnd(chosen.startTime);
        // Scrolls by the chosen cell's top minus the current scrollY, snapping to that
        // cell.
        scrollTo(this.cells.get(this.pendingScroll).top - this.scrollY, isNeedScrollAnimation());
        this.playTime = chosen.startTime;
        // currentIndex is looked up again from the chosen cell's start time rather than copied
        // from pendingScroll.
        this.currentIndex = findIndexAtTime(chosen.startTime);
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

  /**
   * Forwards each cell start to the listener as a lyric change.
   */
  @Override
  public void onCellStart(long startTime)
  {
    if (this.slidingListener != null)
      this.slidingListener.onLyricChanged(startTime);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // A view that is not slidable leaves every event to the superclass.
    if ((!isSlidable()) || (!this.canSlide) || (!this.slideEnabled))
      return super.onTouchEvent(event);
    switch (MotionEvent.ACTION_MASK & event.getAction())
    {
    case MotionEvent.ACTION_POINTER_UP:
    {
      // pointer index of the pointer that went up
      int upIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & event.getAction()) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      // When the active pointer lifts, the other of the first two pointers takes over, and its
      // position becomes the baseline so the next delta does not jump.
      if (event.getPointerId(upIndex) == this.activePointerId)
      {
        int newIndex;
        if (upIndex == 0)
          newIndex = 1;
        else
          newIndex = 0;
        this.lastX = ((int)event.getX(newIndex));
        this.lastY = ((int)event.getY(newIndex));
        this.activePointerId = event.getPointerId(newIndex);
      }
      // During ACTION_POINTER_UP the pointer count still includes the lifting pointer, so going
      // from two fingers to one leaves isMultiTouch true.
      this.isMultiTouch = event.getPointerCount() > 1;
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      break;
    }
    // dragging is set here, but touching stays false until a move crosses the slop. Returning true
    // makes this view receive the rest of the gesture.
    case MotionEvent.ACTION_DOWN:
    {
      ViewGroup parent = (ViewGroup)getParent();
      if (parent != null)
        parent.requestDisallowInterceptTouchEvent(true);
      this.downX = ((int)event.getX());
      this.downY = ((int)event.getY());
      this.lastX = this.downX;
      this.lastY = this.downY;
      this.dragging = true;
      this.activePointerId = event.getPointerId(0);
      this.velocityTracker = VelocityTracker.obtain();
      this.messageHandler.removeMessages(292);
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      return true;
    }
    case MotionEvent.ACTION_CANCEL:
      settleScroll();
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      resetTouch();
      return true;
    // The new pointer becomes the active one at its own position, so later deltas are measured
    // from it.
    case MotionEvent.ACTION_POINTER_DOWN:
      this.activePointerId = event.getPointerId(event.getActionIndex());
      this.lastY = ((int)event.getY(event.getActionIndex()));
      this.lastX = ((int)event.getX(event.getActionIndex()));
      this.isMultiTouch = event.getPointerCount() > 1;
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      break;
    case MotionEvent.ACTION_UP:
      settleScroll();
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      resetTouch();
      return true;
    case MotionEvent.ACTION_MOVE:
    {
      int pointerIndex = event.findPointerIndex(this.activePointerId);
      // The active pointer is not in this event (as after the hand-back below), so the first
      // pointer is adopted at its position and this event moves nothing.
      if (pointerIndex == -1)
      {
        this.activePointerId = event.getPointerId(0);
        this.lastX = ((int)event.getX(0));
        this.lastY = ((int)event.getY(0));
      }
      else
      {
        // With a single touch, getX and getY read pointer index 0.
        int y = (int)(this.isMultiTouch ? event.getY(pointerIndex) : event.getY());
        int x = (int)(this.isMultiTouch ? event.getX(pointerIndex) : event.getX());
        // lastY/lastX advance only while touching, so before the slop is crossed the delta is
        // measured from the down point, or from where a pointer was adopted.
        int dy = y - this.lastY;
        int dx = x - this.lastX;
        // a mostly horizontal move hands the gesture back to the parent
        if ((Math.abs(dx) > 2.0F * this.touchSlop) && (Math.abs(dx) > Math.abs(dy) * 2))
          resetTouch();
        // Example: touchSlop 8, dy 12, dx 3 starts the drag; the same dy with dx 15 does not.
        if ((!this.touching) && (Math.abs(dy) > this.touchSlop) && (Math.abs(dy) > Math.abs(dx)))
        {
          if (this.slidingListener != null)
            this.slidingListener.onSlideStart();
          this.touching = true;
        }
        if (this.touching)
        {
          this.dragOffset = dy;
          this.lastY = y;
          this.lastX = x;
          // keep the drag inside the allowed cell range
          if ((this.topOffset != -1) || (this.bottomOffset != -1))
          {
            if (this.topOffset != -1)
            {
              // Example: scrollY 50, topOffset 20, rangeTop 0, dy 100 gives newScrollY -50. Since
              // -30 < 0, dragOffset becomes 70 and scrollY ends at -20, where scrollY plus
              // topOffset equals rangeTop.
              float newScrollY = this.scrollY - this.dragOffset;
              float rangeTop = 0.0F;
              if (this.rangeStartIndex > 0)
                rangeTop = getSpanHeight(0, -1 + this.rangeStartIndex);
              if (newScrollY + this.topOffset < rangeTop)
                this.dragOffset = ((int)(this.scrollY + this.topOffset - rangeTop));
            }
            if (this.bottomOffset != -1)
            {
              float newScrollY = this.scrollY - this.dragOffset;
              float rangeBottom;
              if (this.rangeEndIndex > -1)
              {
                rangeBottom = getSpanHeight(0, this.rangeEndIndex);
              }
              else
              {
                rangeBottom = this.cells.get(-1 + this.cells.size()).bottom;
              }
              // Example: rangeBottom 400, bottomOffset 20, normal cell height 40, scrollY 370, delta
              // -30. Since 400 > 380, dragOffset becomes -11 and scrollY ends at 381.
              if (newScrollY > this.bottomOffset + rangeBottom - getNormalCellHeight())
              {
                float pastBottom = this.scrollY - rangeBottom - this.bottomOffset;
                this.dragOffset = ((int)(getNormalCellHeight() + pastBottom - 1.0F));
              }
            }
          }
          this.scrollY -= this.dragOffset;
          // The pending row is looked up at scrollOffset plus half a text line and half a row
          // margin. It is then clamped to rangeStartIndex and rangeEndIndex when those are set.
          this.pendingScroll = indexAtOffset(cellMargin / 2.0F + (textHeight / 2.0F + this.scrollOffset));
          if ((this.rangeStartIndex != -1) && (this.pendingScroll < this.rangeStartIndex))
            this.pendingScroll = this.rangeStartIndex;
          if ((this.rangeEndIndex != -1) && (this.pendingScroll > this.rangeEndIndex))
            this.pendingScroll = this.rangeEndIndex;
          scrollToCell(this.pendingScroll, true, false);
          if (this.slidingListener != null)
          {
            LyricLayout cell = this.cells.get(this.pendingScroll);
            if (cell != null)
              this.slidingListener.onLyricChanged(cell.startTime);
          }
          invalidate();
        }
      }
      // After a hand-back the tracker is null, so the rest of that gesture feeds it nothing.
      if (this.velocityTracker != null)
        this.velocityTracker.addMovement(event);
      return true;
    }
    default:
      break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Fling is off by default (initConfig), so a release only snaps unless this is called with true.
   */
  public void setCanFling(boolean canFling)
  {
    this.canFling = canFling;
  }

  public void setCanSlide(boolean canSlide)
  {
    this.canSlide = canSlide;
  }

  public void setOnKtvLyricSlidingListener(OnKtvLyricSlidingListener listener)
  {
    this.slidingListener = listener;
  }

  public static abstract interface OnKtvLyricSlidingListener
  {
    public abstract void onLyricChanged(long startTime);

    public abstract void onSlideEnd(long startTime);

    public abstract void onSlideStart();

    public abstract void onSlide(long startTime);
  }
}
