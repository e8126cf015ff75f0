package view.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import view.scroll.ComputingScroller;
import view.scroll.ScrollerBase;

/**
 * Lets an ImageView be dragged, flung and pinch-zoomed. The image is first fitted into the view;
 * transformMatrix holds the user's moves and zoom on top of that, kept between minScale and
 * maxScale and inside the view's edges.
 */
public class ZoomAttacher implements View.OnTouchListener {

    public final ImageView imageView;
    public final GestureHandler gestureHandler;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix transformMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public TranslateListener translateListener;
    public FlingRunnable flingRunnable;
    public float minScale = 1.0f;
    public float maxScale = 3.0f;
    public boolean allowParentIntercept = true;
    public boolean blockParentIntercept = false;
    /**
     * Which edge of the image is showing: 0 left, 1 right, 2 both, -1 neither.
     */
    public int scrollEdge = 2;

    public ZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        gestureHandler = new GestureHandler(imageView.getContext(), new Callback(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (flingRunnable != null) {
                flingRunnable.scroller.forceFinished(true);
            }
        }
        gestureHandler.scaleDetector.onTouchEvent(ev);
        return gestureHandler.onTouchEvent(ev);
    }

    public int getImageViewWidth(ImageView view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    public int getImageViewHeight(ImageView view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    public float getScale() {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The fitted image with the user's transform, in view coordinates; null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public Matrix getDrawMatrix() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        if (drawable != null && getImageViewWidth(imageView) > 0 && getImageViewHeight(imageView) > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getImageViewWidth(imageView), getImageViewHeight(imageView)), Matrix.ScaleToFit.CENTER);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(transformMatrix);
        return drawMatrix;
    }

    /**
     * Keeps the image against the view's edges (centred where it is smaller than the view), notes
     * which horizontal edge shows, and applies the result to the view.
     */
    public void updateMatrix() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getImageViewWidth(imageView);
        float viewHeight = getImageViewHeight(imageView);
        float dx = 0;
        float dy = 0;
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
            scrollEdge = 2;
        } else if (rect.left >= 0) {
            dx = -rect.left;
            scrollEdge = 0;
        } else if (rect.right <= viewWidth) {
            dx = viewWidth - rect.right;
            scrollEdge = 1;
        } else {
            scrollEdge = -1;
        }
        transformMatrix.postTranslate(dx, dy);
        imageView.setImageMatrix(getDrawMatrix());
    }

    public static class Callback implements GestureCallback {
        public final ZoomAttacher attacher;

        public Callback(ZoomAttacher attacher) {
            this.attacher = attacher;
        }

        /**
         * Zooms around the focus point; the factor is cut so the scale stays within the limits.
         */
        public void onScale(float scaleFactor, float focusX, float focusY) {
            float scale = attacher.getScale();
            float target = Math.max(attacher.minScale, Math.min(attacher.maxScale, scale * scaleFactor));
            attacher.transformMatrix.postScale(target / scale, target / scale, focusX, focusY);
            attacher.updateMatrix();
        }
    }

    /**
     * Moves the image along a fling, one animation frame at a time. currentX/currentY are the
     * scroll position (minus the image's left/top) reached so far.
     */
    public class FlingRunnable implements Runnable {
        public final ScrollerBase scroller;
        public int currentX;
        public int currentY;

        public FlingRunnable(Context context) {
            scroller = new ComputingScroller(context);
        }

        @Override
        public void run() {
            if (scroller.isScrollFinished() || !scroller.computeOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            transformMatrix.postTranslate(currentX - newX, currentY - newY);
            updateMatrix();
            currentX = newX;
            currentY = newY;
            imageView.postOnAnimation(this);
        }
    }
}
