/*
 * Turns touch events on a zoomable image into drags, pinch scales and flings for a ZoomAttacher.
 * scaleDetector passes each finite scale factor to the callback's onScale. onTouchEvent follows
 * one active pointer and starts a drag once movement passes the touch slop. Each drag step then
 * moves the attacher's matrix and decides whether the parent view may intercept. On release, a
 * fast enough gesture posts a FlingRunnable bounded by the display rect. The callback must be a
 * ZoomAttacher.Callback, or the casts throw ClassCastException.
 */
package view.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class GestureHandler {
    /**
     * Minimum fling speed in pixels per second, scaled for screen density; compared after
     * computeCurrentVelocity(1000).
     */
    public final float minFlingVelocity;
    /**
     * Distance in pixels the pointer must travel from its last recorded position before a drag
     * begins.
     */
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;

    public GestureCallback callback;
    public VelocityTracker velocityTracker;
    public boolean isDragging;

    /**
     * Position of the active pointer at the last recorded point; each drag step is measured from
     * here.
     */
    public float lastX;
    public float lastY;

    /**
     * -1 means no pointer is tracked; it is set on down and cleared on up and cancel.
     */
    public int activePointerId = -1;
    /**
     * Index of activePointerId in the latest event, refreshed at the end of every onTouchEvent; -1
     * when that pointer is absent.
     */
    public int pointerIndex = 0;

    public GestureHandler(Context context, GestureCallback listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();

        this.callback = listener;

        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Non-finite factors are dropped and reported as unhandled, so the matrix never
                // receives NaN or infinity.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                ((ZoomAttacher.Callback) callback).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            // Returning true lets the detector go on to call onScale for this gesture.
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * getX(int) throws for an invalid index such as -1, so this falls back to the first pointer's
     * X.
     */
    public final float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(pointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(pointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer down becomes the active one.
                activePointerId = ev.getPointerId(0);

                // A fresh tracker for each gesture; up and cancel recycle it.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(ev);
                float y = getActiveY(ev);
                float dx = x - lastX;
                float dy = y - lastY;

                if (!isDragging) {
                    // Straight-line distance: with touchSlop 8, a move of dx 6 and dy 6 gives
                    // about 8.49 and starts the drag.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    ZoomAttacher attacher = ((ZoomAttacher.Callback) callback).attacher;
                    // While a pinch runs, no translation is applied, but lastX and lastY still
                    // advance so the next step does not jump.
                    if (!attacher.gestureHandler.isScaling()) {
                        TranslateListener translateListener = attacher.translateListener;
                        if (translateListener != null) {
                            translateListener.onTranslate(dx, dy);
                        }
                        // postTranslate applies the step after the current transform, so the image
                        // moves by screen pixels at any zoom.
                        attacher.transformMatrix.postTranslate(dx, dy);
                        attacher.updateMatrix();

                        // Let the parent intercept the drag once the image sits at the matching edge
                        ViewParent parent = attacher.imageView.getParent();
                        if (attacher.allowParentIntercept && !attacher.gestureHandler.isScaling()
                                && !attacher.blockParentIntercept) {
                            int edge = attacher.scrollEdge;
                            // Edge 2 hands over in any direction. Edge 0 hands over only when dx
                            // is at least 1, and edge 1 only when dx is at most -1. For edge 0, dx
                            // 3 releases to the parent and dx -3 keeps the drag.
                            if ((edge == 2 || edge == 0 && dx >= 1.0F || attacher.scrollEdge == 1 && dx <= -1.0F)
                                    && parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            // Reached when intercept is not allowed, a pinch is in progress, or
                            // blockParentIntercept is set; the parent then keeps out of the drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    // Updated only while dragging, so below the slop the distance keeps growing
                    // from the down position.
                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops tracking without any fling.
                activePointerId = -1;
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);

                        float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            ZoomAttacher attacher = ((ZoomAttacher.Callback) callback).attacher;
                            // A new FlingRunnable replaces the previous one on every fling.
                            attacher.flingRunnable = attacher.new FlingRunnable(attacher.imageView.getContext());
                            ZoomAttacher.FlingRunnable flingRunnable = attacher.flingRunnable;
                            int viewWidth = attacher.getImageViewWidth(attacher.imageView);
                            int viewHeight = attacher.getImageViewHeight(attacher.imageView);
                            // Negated because the scroller position is minus the image's left and
                            // top, so a finger moving right lowers that position.
                            int velocityX = (int) -vX;
                            int velocityY = (int) -vY;
                            RectF rect = attacher.getDisplayRect();
                            if (rect != null) {
                                // How far the image's left edge lies left of the view: rect.left
                                // -200 gives 200.
                                int startX = Math.round(-rect.left);
                                float width = viewWidth;
                                int maxX;
                                int minX;
                                // An image 1000 wide in a 600 wide view gives a range of 0 to 400.
                                // An image no wider than the view pins minX and maxX to startX, so
                                // it cannot move horizontally.
                                if (width < rect.width()) {
                                    maxX = Math.round(rect.width() - width);
                                    minX = 0;
                                } else {
                                    maxX = startX;
                                    minX = maxX;
                                }
                                int startY = Math.round(-rect.top);
                                float height = viewHeight;
                                int maxY;
                                int minY;
                                if (height < rect.height()) {
                                    maxY = Math.round(rect.height() - height);
                                    minY = 0;
                                } else {
                                    maxY = startY;
                                    minY = maxY;
                                }
                                flingRunnable.currentX = startX;
                                flingRunnable.currentY = startY;
                                // The fling starts unless both start values already equal their
                                // maximums, which covers an image that fits the view on both axes.
                                if (startX != maxX || startY != maxY) {
                                    flingRunnable.scroller.fling(startX, startY, velocityX, velocityY,
                                            minX, maxX, minY, maxY, 0, 0);
                                }
                            }
                            // The runnable is posted whether or not the scroller was started
                            // above.
                            attacher.imageView.post(attacher.flingRunnable);
                        }
                    }
                }

                // Recycled after every up, whether or not there was a drag.
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts the index of the lifted pointer from the action bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to pointer 0, or to 1 if 0
                    // lifted. Its position resets lastX and lastY so the next move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }
        // Maps the active id to this event's index, using id 0 when none is tracked;
        // findPointerIndex gives -1 if the pointer is absent.
        pointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        // Every event is reported as consumed.
        return true;
    }
}
