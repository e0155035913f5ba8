/*
 * Every touch goes through onTouch. It creates the two gesture detectors on the first event and
 * feeds each event to the tap detector. While zooming is allowed it also feeds the scale detector,
 * then tracks the one-finger drag itself. Drag and zoom share one picture state, scale with
 * pictureLeft and pictureTop: handleDrag moves it, zoomTo rescales it, and both pass it through
 * clampPicture before reporting. Calling setViewSize drops any zoom, so it belongs wherever the
 * window changes size.
 */
package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of a play window: taps, double taps, one-finger drags and two-finger zoom.
 * <p>
 * A drag reports its direction once, when it starts (0 up, 1 down, 2 left, 3 right, by the
 * finger's movement) and again when the finger lifts; while the picture is zoomed it also pans
 * the picture. Zooming (only while canZoom()) keeps the ratio between 1 and 4 and reports the
 * window rectangle and the zoomed picture rectangle, both in window coordinates; end is true
 * when the fingers lift. setViewSize gives the window size the rectangles are computed from.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

    private static final float MAX_SCALE = 4.0f;

    /**
     * Window size the rectangles are built from; zero until setViewSize or the first touch fills
     * it.
     */
    private float viewWidth;
    private float viewHeight;
    private float scale = 1.0f;
    /**
     * Left-top of the zoomed picture in window coordinates; after clampPicture it lies between
     * (view size - view size * scale) and 0, so the picture covers the window.
     */
    private float pictureLeft;
    private float pictureTop;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Pixels a finger may move before a drag starts; set in init from the platform's scaled touch
     * slop.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * -1 until a drag starts in the current gesture, then the direction given to onDrag, kept
     * until the finger lifts.
     */
    private int dragDirection = -1;
    /**
     * True from onScaleBegin to onScaleEnd; single-finger moves do not drag meanwhile.
     */
    private boolean scaling;

    public boolean canZoom() {
        return true;
    }

    /**
     * Asked when a move first leaves the slop; returning false leaves the gesture undragged, and
     * each later move asks again.
     */
    public boolean canDrag(int direction) {
        return true;
    }

    public void onSingleClick() {
    }

    public void onDoubleClick() {
    }

    public void onDrag(int direction) {
    }

    public void onEnd(int direction) {
    }

    public void onZoomChange(float scale, CustomRect originalRect, CustomRect currentRect, boolean end) {
    }

    /**
     * Resets the zoom to 1 at the origin, so the next report starts from an unzoomed picture.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        scale = 1.0f;
        pictureLeft = 0;
        pictureTop = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null) {
            init(v);
        }
        // Falls back to the view's own size; before layout this is still 0 and the check repeats
        // on the next event.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = v.getWidth();
            viewHeight = v.getHeight();
        }
        gestureDetector.onTouchEvent(event);
        if (canZoom()) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch go only to the scale detector.
                if (event.getPointerCount() == 1 && !scaling) {
                    handleDrag(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onEnd follows only a drag that started; a tap or a move inside the slop ends
                // silently.
                if (dragDirection != -1) {
                    onEnd(dragDirection);
                    dragDirection = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of the first two fingers lifts, the other becomes the last point, so
                // the next pan step does not jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void init(View v) {
        touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        // A single click is reported only once a double tap is ruled out, so a double tap gives no
        // single click.
        gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClick();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(v.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous onScale call, so multiplying
                // accumulates it into scale.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                // Re-reports the current scale with end true; the ratio is 1, so the picture stays
                // put.
                zoomTo(scale, detector.getFocusX(), detector.getFocusY(), true);
            }
        });
    }

    private void handleDrag(float x, float y) {
        if (dragDirection == -1) {
            float dx = x - downX;
            float dy = y - downY;
            // E.g. slop 16, finger 10 px right and 12 px down: no drag yet, and lastX stays at the
            // down point.
            if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                return;
            }
            int direction;
            // Vertical wins ties: dx 30, dy -30 gives 0 (up), screen y growing downwards.
            if (Math.abs(dy) >= Math.abs(dx)) {
                direction = dy < 0 ? 0 : 1;
            } else {
                direction = dx < 0 ? 2 : 3;
            }
            if (!canDrag(direction)) {
                return;
            }
            dragDirection = direction;
            onDrag(direction);
        }
        // At scale 1 clampPicture pins the picture to 0, so a drag only reports its direction.
        if (scale > 1.0f) {
            // Panning a zoomed picture: the picture follows the finger.
            pictureLeft += x - lastX;
            pictureTop += y - lastY;
            clampPicture();
            onZoomChange(scale, originalRect(), currentRect(), false);
        }
        lastX = x;
        lastY = y;
    }

    private void zoomTo(float newScale, float focusX, float focusY, boolean end) {
        // Clamped before the ratio, so at scale 4 further pinching gives ratio 1 and no shift.
        newScale = Math.max(1.0f, Math.min(MAX_SCALE, newScale));
        // The picture point under the focus stays under it.
        float ratio = newScale / scale;
        // E.g. focus x 200, pictureLeft 0, scale 1 to 2: pictureLeft becomes 200 - 200 * 2 = -200,
        // and picture point 200 is still under window x 200.
        pictureLeft = focusX - (focusX - pictureLeft) * ratio;
        pictureTop = focusY - (focusY - pictureTop) * ratio;
        scale = newScale;
        clampPicture();
        onZoomChange(scale, originalRect(), currentRect(), end);
    }

    private void clampPicture() {
        // E.g. width 400 at scale 2: minLeft -400, so the 800-wide picture never leaves a gap at
        // the right edge.
        float minLeft = viewWidth - viewWidth * scale;
        float minTop = viewHeight - viewHeight * scale;
        pictureLeft = Math.max(minLeft, Math.min(0, pictureLeft));
        pictureTop = Math.max(minTop, Math.min(0, pictureTop));
    }

    private CustomRect originalRect() {
        return new CustomRect(0, 0, viewWidth, viewHeight);
    }

    private CustomRect currentRect() {
        return new CustomRect(pictureLeft, pictureTop, viewWidth * scale, viewHeight * scale);
    }
}
