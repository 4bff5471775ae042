/*
 * Draws an editable volume curve from a start volume on the left to an end volume on the right.
 * Beneath it is a filled area, each end has a draggable handle, and a dashed vertical progress
 * line can be shown. Volumes are kept between 0 and 1 and mapped to y so that 1 sits at the top
 * and 0 at the bottom of the area inside the touch-area and padding offsets. Touches go to a
 * GestureDetectorCompat whose listener either drags the handle near the first touch or animates a
 * handle to a tapped height. Every volume change notifies the registered VolumeChangeListeners and
 * redraws. A handle responds only while its enabled flag is set, and a disabled handle uses the
 * locked drawable.
 */
package ixbefen.escalatingring.VolumeGraph;

import ixbefen.escalatingring.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.LinkedList;

public class VolumeGraphView extends View {

    /**
     * Fraction of the usable width where the progress line is drawn; it is not clamped, so values
     * below 0 put the line left of the start handle.
     */
    protected float progress;
    protected Paint progressPaint;
    protected int disabledColor;
    protected Drawable startHandle;
    private Drawable endHandle;

    /**
     * thumbSize is the resting handle size and selectedThumbSize the size while dragging;
     * startHandleSize and endHandleSize hold the current, possibly animating, sizes.
     */
    private int thumbSize;
    private int endHandleSize;
    private int startHandleSize;
    private boolean progressEnabled;
    private Paint fillPaint;
    private float startVolume;
    /**
     * Volumes start at 0 and 1, so the initial curve rises from the bottom left to the top right.
     */
    private float endVolume = 1f;
    private LinkedList<VolumeChangeListener> listeners;
    /**
     * Both handles start disabled, so no drag or tap changes a volume until setStartVolumeEnabled
     * or setEndVolumeEnabled turns them on.
     */
    private boolean startEnabled;
    private boolean endEnabled;
    private int thumbTouchArea;
    private Paint graphPaint;
    private GestureDetectorCompat gestureDetector;
    private GraphGestureListener gestureListener;
    private int selectedThumbSize;

    public VolumeGraphView(Context context, Path bottomFillPath) {
        super(context);
        init();
    }

    public VolumeGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Listeners are called in the order they were added, with the already clamped value, before
     * the redraw is requested.
     */
    private void notifyStartVolumeChanged() {
        for (VolumeChangeListener listener : listeners) {
            listener.onStartVolumeChanged(startVolume);
        }
        this.invalidate();
    }

    private void notifyEndVolumeChanged() {
        for (VolumeChangeListener listener : listeners) {
            listener.onEndVolumeChanged(endVolume);
        }
        this.invalidate();
    }

    public void addListener(VolumeChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Every constructor calls this, so the listener list, drawables, gesture detector and paints
     * exist before the first draw or touch.
     */
    public void init() {
        Resources resources = getResources();
        thumbSize = resources.getDimensionPixelSize(R.dimen.seek_bar_thumb);
        selectedThumbSize = resources.getDimensionPixelSize(R.dimen.seek_bar_thumb_selected);
        thumbTouchArea = resources.getDimensionPixelSize(R.dimen.seek_bar_thumb_touch_area); // Area around a handle that accepts touches
        startHandleSize = thumbSize;
        endHandleSize = thumbSize;
        gestureListener = new GraphGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);

        startHandle = getResources().getDrawable(R.drawable.graph_handle);
        endHandle = getResources().getDrawable(R.drawable.graph_handle);

        listeners = new LinkedList<>();
        disabledColor = getResources().getColor(R.color.disabled_color);

        initPaints();
        invalidate();
    }

    private void initPaints() {
        Resources resources = getResources();
        int thickness = resources.getDimensionPixelSize(R.dimen.seek_bar_thickness);
        int progressThickness = resources.getDimensionPixelSize(R.dimen.progress_bar_thickness);

        graphPaint = new Paint();
        graphPaint.setStyle(Paint.Style.STROKE);
        @SuppressWarnings("deprecation") int color = resources.getColor(R.color.accent);
        graphPaint.setColor(color);
        graphPaint.setStrokeWidth(thickness);
        graphPaint.setAntiAlias(true);
        // Make the ends round
        graphPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        @SuppressWarnings("deprecation") int progressColor = resources.getColor(R.color.accent);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressThickness);
        progressPaint.setAntiAlias(true);
        // Make the ends round
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Dashes of 5 px on and 5 px off make the progress line dotted, unlike the solid stroke of
        // the curve.
        progressPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        @SuppressWarnings("deprecation") int fillColor = resources.getColor(R.color.primary_dark);
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Animates a handle's size from its current value to targetSize with ease-in-out timing.
     * setHandleSize ignores NONE and disabled handles, so for those the frames only redraw.
     */
    private void animateHandle(final VolumeHandle handle, int targetSize) {
        int startSize = getHandleSize(handle);
        ValueAnimator animator = ValueAnimator.ofInt(startSize, targetSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setHandleSize(handle, value);
                invalidate();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void setHandleSize(VolumeHandle handle, int value) {
        if (handle.equals(VolumeHandle.START_VOLUME) && startEnabled) {
            startHandleSize = value;
        } else if (handle.equals(VolumeHandle.END_VOLUME) && endEnabled) {
            endHandleSize = value;
        }
    }

    public int getHandleSize(VolumeHandle handle) {
        if (handle.equals(VolumeHandle.START_VOLUME)) {
            return startHandleSize;
        } else if (handle.equals(VolumeHandle.END_VOLUME)) {
            return endHandleSize;
        } else {
            // NONE has no handle, so its size is reported as 0.
            return 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);

        // The detector has already seen this event above. Cancel is handled like release so an
        // interrupted drag also resets the handle, and the event is reported as consumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // stopped dragging: shrink the handle that was dragged, wherever the finger is lifted
            animateHandle(gestureListener.activeHandle, thumbSize);
            invalidate();
            return true;
        }

        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PointF startPoint = getStartVolumeHandlePoint();
        PointF endPoint = getEndVolumeHandlePoint();
        // deltaH is negative when the end is louder, because higher volumes sit nearer the top.
        float deltaH = endPoint.y - startPoint.y;

        Path path = new Path();
        float controlPointX = endPoint.x / 2;
        // The control point sits halfway to the end's x and a quarter of the way from the start
        // height toward the end height. With start y 300 and end y 100, deltaH is -200 and control
        // y is 100 + 150 = 250, so the curve stays low and rises late.
        float controlPointY = endPoint.y - deltaH * 0.75f;

        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPointX, controlPointY, endPoint.x, endPoint.y);

        // The fill follows the curve, runs to the right edge, goes down to the bottom offset,
        // crosses to x 0 and climbs back to the start height. It therefore covers the full width
        // under the curve, including the margin left of the start handle.
        Path fillShape = new Path(path);
        fillShape.lineTo(getWidth(), endPoint.y);
        fillShape.lineTo(getWidth(), getHeight() - getOffsetBottom());
        fillShape.lineTo(0, getHeight() - getOffsetBottom());
        fillShape.lineTo(0, startPoint.y);
        fillShape.close();

        // Drawing order sets the layering: fill, then curve, then progress line, then both handles
        // on top.
        canvas.drawPath(fillShape, fillPaint);

        canvas.drawPath(path, graphPaint);

        if (progressEnabled) {
            Path progressPath = new Path();
            // Maps progress onto the width between the side offsets. With width 500 and offsets of
            // 20, progress 0.5 gives 20 + 460 × 0.5 = 250, and the pulse value -0.01 gives 15.4.
            float progressOffset = getOffsetLeft() + (getWidth() - getOffsetLeft() - getOffsetRight()) * progress;
            progressPath.moveTo(progressOffset, getOffsetTop());
            progressPath.lineTo(progressOffset, getHeight() - getOffsetBottom());
            canvas.drawPath(progressPath, progressPaint);
        }

        Rect startDimens = handleRect(startPoint, startHandleSize);
        startHandle.setBounds(startDimens);
        startHandle.draw(canvas);

        Rect endDimens = handleRect(endPoint, endHandleSize);
        endHandle.setBounds(endDimens);
        endHandle.draw(canvas);

        super.onDraw(canvas);
    }

    /**
     * Returns a square of the given side centred on the point. The half side uses integer
     * division, so a side of 41 is offset by 20 and leans one pixel right and down.
     */
    private Rect handleRect(PointF handlePoint, int dimensions) {
        Rect rect = new Rect(0, 0, dimensions, dimensions);
        rect.offset((int) (handlePoint.x - dimensions / 2), (int) (handlePoint.y - dimensions / 2));
        return rect;
    }

    public PointF getEndVolumeHandlePoint() {
        float x = getWidth() - getOffsetRight();
        // Volume 1 maps to the top offset and 0 to the bottom offset. With height 500 and offsets
        // of 20, volume 0.25 lands at 20 + 0.75 × 460 = 365.
        float y = getOffsetTop() + (1 - endVolume) * (getHeight() - (getOffsetBottom() + getOffsetTop()));
        return new PointF(x, y);
    }

    private int getOffsetTop() {
        // Each offset keeps half the touch area plus padding free, so a handle's touch square at a
        // volume extreme still fits inside the view.
        return thumbTouchArea / 2 + getPaddingTop();
    }

    private int getOffsetBottom() {
        return thumbTouchArea / 2 + getPaddingBottom();
    }

    private int getOffsetRight() {
        return thumbTouchArea / 2 + getPaddingRight();
    }

    private int getOffsetLeft() {
        return thumbTouchArea / 2 + getPaddingLeft();
    }

    public PointF getStartVolumeHandlePoint() {
        float x = getOffsetLeft();
        float y = getOffsetTop() + (1 - startVolume) * (getHeight() - (getOffsetBottom() + getOffsetTop()));
        return new PointF(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size the view asks for 500 by 500 px, capped by any AT_MOST limit.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(500, widthSize);
        } else {
            //Be whatever you want
            width = 500;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(500, heightSize);
        } else {
            //Be whatever you want
            height = 500;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void setStartVolume(float startVolume) {
        // Clamps to the range 0 to 1, so 1.2 is stored as 1 and -0.1 as 0, and listeners only ever
        // see a value in range.
        this.startVolume = Math.min(Math.max(startVolume, 0f), 1f);
        notifyStartVolumeChanged();
        invalidate();
    }

    public void setEndVolume(float endVolume) {
        this.endVolume = Math.min(Math.max(endVolume, 0f), 1f);
        notifyEndVolumeChanged();
        invalidate();
    }

    public void setStartVolumeEnabled(boolean enabled) {
        this.startEnabled = enabled;
        // A disabled handle switches to the locked drawable but keeps its current size, since
        // setHandleSize ignores disabled handles.
        startHandle = handleDrawable(enabled);
        invalidate();
    }

    public void setEndVolumeEnabled(boolean enabled) {
        this.endEnabled = enabled;
        endHandle = handleDrawable(enabled);
        invalidate();
    }

    private Drawable handleDrawable(boolean enabled) {
        if (!enabled) {
            return getResources().getDrawable(R.drawable.graph_handle_locked);
        } else {
            return getResources().getDrawable(R.drawable.graph_handle);
        }
    }

    private float toVolume(float dy) {
        // Converts pixels to volume using the full view height, not the height between the
        // offsets: on a 400 px view, 20 px is 0.05.
        float volumePerPixel = 1.0f / getHeight();
        return volumePerPixel * dy;
    }

    private VolumeHandle handleAt(float x) {
        // The view is split at half its width: the right half picks the end handle and everything
        // else the start handle.
        return x > getWidth() / 2 ? VolumeHandle.END_VOLUME : VolumeHandle.START_VOLUME;
    }

    public void animateStartVolume(float targetVolume) {
        animateVolume(VolumeHandle.START_VOLUME, targetVolume);
    }

    public void animateEndVolume(float targetVolume) {
        animateVolume(VolumeHandle.END_VOLUME, targetVolume);
    }

    private void animateVolume(final VolumeHandle handle, float targetVolume) {
        // Starts from the handle's current volume and calls the public setter on each frame, so
        // listeners hear every intermediate value and the clamp still applies.
        final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(
                handle.equals(VolumeHandle.START_VOLUME) ? startVolume : endVolume,
                targetVolume);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (handle.equals(VolumeHandle.END_VOLUME)) {
                    setEndVolume(value);
                } else {
                    setStartVolume(value);
                }
            }
        });
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.start();
    }

    public void setProgress(float value) {
        this.progress = value;
        invalidate();
    }

    public void setProgressEnabled(boolean enabled) {
        this.progressEnabled = enabled;
        invalidate();
    }

    class GraphGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * lastPoint holds the down point of the drag in progress and activeHandle the handle being
         * dragged; both keep their values between gestures.
         */
        private PointF lastPoint;
        private VolumeHandle activeHandle = VolumeHandle.NONE;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 is the down event that began the scroll, so its point stays the same for one
            // drag. A match with lastPoint means the handle was already picked and hit-tested for
            // this gesture.
            PointF thisPoint = pointOf(e1);
            boolean isStillDragged = thisPoint.equals(lastPoint);

            final float x = e1.getX();
            final float y = e1.getY();
            if (!isStillDragged) {
                activeHandle = handleAt(x);

                PointF handlePoint = activeHandle.equals(VolumeHandle.START_VOLUME) ? getStartVolumeHandlePoint() : getEndVolumeHandlePoint();

                Rect dimens = handleRect(handlePoint, thumbTouchArea);
                // The handle is grabbed only when the first touch lands inside a square of
                // thumbTouchArea centred on it; otherwise NONE is kept and the scroll is not
                // consumed.
                if (!dimens.contains((int) x, (int) y)) {
                    activeHandle = VolumeHandle.NONE;
                }
            }

            // distanceY is the previous y minus the current y, so dragging upward gives a positive
            // value and raises the volume.
            float newVolume = toVolume(distanceY);

            setHandleSize(activeHandle, selectedThumbSize);

            if (activeHandle.equals(VolumeHandle.START_VOLUME) && startEnabled) {
                setStartVolume(startVolume + newVolume);
            } else if (activeHandle.equals(VolumeHandle.END_VOLUME) && endEnabled) {
                setEndVolume(endVolume + newVolume);
            } else {
                // lastPoint is not updated on this path, so a later scroll in the same gesture
                // runs the hit test again.
                return false;
            }

            lastPoint = thisPoint;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            float y = event.getY();
            // Moves the tap away from the middle by half the selected thumb size before
            // converting, measured from the view's bottom edge. With height 400, thumb 40 and a
            // tap at y 100, y becomes 80 and the volume 320 / 400 = 0.8. Targets beyond 0 or 1 are
            // clamped by the setters as the animation runs.
            if (y < getHeight() / 2) {
                y -= selectedThumbSize / 2;
            } else {
                y += selectedThumbSize / 2;
            }

            float volume = toVolume(getHeight() - y);
            VolumeHandle handle = handleAt(event.getX());

            if (handle.equals(VolumeHandle.START_VOLUME) && startEnabled) {
                animateVolume(handle, volume);
            } else if (handle.equals(VolumeHandle.END_VOLUME) && endEnabled) {
                animateVolume(handle, volume);
            } else {
                return false;
            }

            return true;
        }

        private PointF pointOf(MotionEvent event) {
            return new PointF(event.getX(), event.getY());
        }

    }

}
