/*
 * A pinch changes the scale and a one-finger drag changes the picture offset. clampAndNotify keeps
 * the picture covering the view, updateZoomState turns the result into the public fractions, and
 * the listener then receives both rectangles. Touches go first to a fish-eye parent, then to the
 * caller's GestureDetector. Zoom handling runs only while a zoom listener is set.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.elvoro.iVMS.business.play.CustomRect;
import com.elvoro.iVMS.ui.component.fishparam.FishEyeLinearLayout;

/**
 * 播放窗口的 SurfaceView：单击等手势交给 GestureDetector；设置了 OnZoomListener 时支持双指放大和拖动（电子放大）
 * <p>
 * The zoom state is the visible part of the picture as fractions of it (zoomLeft..zoomRight,
 * zoomTop..zoomBottom), the scale and how far the picture was dragged from its centred position
 * (zoomOffset, pixels). Each change reports the view rectangle and the scaled picture rectangle,
 * both in view pixels.
 */
public class CustomSurfaceView extends SurfaceView {

    /**
     * Upper limit of zoomScale. zoomBy clamps the scale to the range 1 to 8.
     */
    private static final float MAX_SCALE = 8f;

    public interface OnZoomListener {
        void onZoomChanged(CustomRect viewRect, CustomRect pictureRect);
    }

    /**
     * The same listener under the name the live view uses.
     */
    public interface ZoomListener extends OnZoomListener {
    }

    /**
     * Recomputed on every zoom change, so values written from outside are overwritten.
     */
    public float zoomLeft = 0f;
    public float zoomTop = 0f;
    public float zoomRight = 1f;
    public float zoomBottom = 1f;
    public float zoomScale = 1f;
    public float zoomOffset = 0f;

    private GestureDetector gestureDetector;
    private OnZoomListener onZoomListener;
    private final ScaleGestureDetector scaleDetector;
    /** Offset of the scaled picture's top-left corner from the view's, in pixels (&lt;= 0). */
    private float pictureX = 0f;
    /**
     * Vertical counterpart of pictureX, also limited to 0 or below.
     */
    private float pictureY = 0f;
    /**
     * Last pointer position, used to turn MOVE events into drag distances.
     */
    private float lastX;
    private float lastY;

    public CustomSurfaceView(Context context) {
        this(context, null);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    /**
     * null ends zooming and puts the state back to the whole picture.
     */
    public void setOnZoomListener(OnZoomListener listener) {
        this.onZoomListener = listener;
        if (listener == null) {
            // Resets the scale and offset, and updateZoomState writes the whole-picture fractions.
            // Nobody is notified because the listener is now null.
            zoomScale = 1f;
            pictureX = 0f;
            pictureY = 0f;
            updateZoomState();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // while the frame around the picture corrects a fish-eye view, its fingers steer that view
        if (getParent() instanceof FishEyeLinearLayout && ((FishEyeLinearLayout) getParent()).onTouchEvent(event)) {
            return true;
        }
        boolean handled = false;
        if (gestureDetector != null) {
            handled = gestureDetector.onTouchEvent(event);
        }
        if (onZoomListener == null) {
            // Without zoom, the event counts as consumed if the detector or the base view handled
            // it, or if a detector is set at all, so a set detector keeps getting the rest of the
            // gesture.
            return handled || super.onTouchEvent(event) || gestureDetector != null;
        }
        // Receives every event so it can recognise a pinch. Its onScale calls zoomBy.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger, outside a pinch, and when zoomed in. At scale 1 the
                // clamp would pin the picture anyway.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && zoomScale > 1f) {
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                }
                // Updated on every move, including ignored ones, so the next drag step starts here
                // instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking continues from the other: index 1 if
                // finger 0 lifted, otherwise index 0. This prevents a jump on the next move.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The scale is clamped first, so the applied factor can be smaller than the one requested.
        // For example, scale 6 with factor 2 gives 8, and applied is 8/6.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, zoomScale * factor));
        float applied = newScale / zoomScale;
        // keep the point under the fingers in place
        pictureX = focusX - (focusX - pictureX) * applied;
        pictureY = focusY - (focusY - pictureY) * applied;
        zoomScale = newScale;
        clampAndNotify();
    }

    private void moveBy(float dx, float dy) {
        pictureX += dx;
        pictureY += dy;
        clampAndNotify();
    }

    private void clampAndNotify() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the view has no size, so nothing is clamped or reported until a later
        // gesture.
        if (width <= 0 || height <= 0) {
            return;
        }
        float pictureWidth = width * zoomScale;
        float pictureHeight = height * zoomScale;
        // Keeps the picture covering the view by holding the offset between width - pictureWidth
        // and 0. For example, width 400 at scale 2 allows -400 to 0.
        pictureX = Math.min(0f, Math.max(width - pictureWidth, pictureX));
        pictureY = Math.min(0f, Math.max(height - pictureHeight, pictureY));
        updateZoomState();
        if (onZoomListener != null) {
            // The view rectangle always starts at 0,0, and both rectangles are new objects on
            // every call.
            onZoomListener.onZoomChanged(new CustomRect(0, 0, width, height),
                    new CustomRect(pictureX, pictureY, pictureX + pictureWidth, pictureY + pictureHeight));
        }
    }

    private void updateZoomState() {
        int width = getWidth();
        int height = getHeight();
        // At scale 1, or with no size, the whole picture is visible and the offset is zero.
        if (width <= 0 || height <= 0 || zoomScale <= 1f) {
            zoomLeft = 0f;
            zoomTop = 0f;
            zoomRight = 1f;
            zoomBottom = 1f;
            zoomOffset = 0f;
            return;
        }
        float pictureWidth = width * zoomScale;
        float pictureHeight = height * zoomScale;
        // Fraction of the scaled picture cut off at each edge. For example, width 400, scale 2 and
        // pictureX -100 give zoomLeft 0.125 and zoomRight 0.625.
        zoomLeft = -pictureX / pictureWidth;
        zoomTop = -pictureY / pictureHeight;
        zoomRight = (width - pictureX) / pictureWidth;
        zoomBottom = (height - pictureY) / pictureHeight;
        float centredX = (width - pictureWidth) / 2f;
        float centredY = (height - pictureHeight) / 2f;
        // Straight-line distance from the centred position. At width 400 and scale 2, centredX is
        // -200, so pictureX -100 with y centred gives 100.
        zoomOffset = (float) Math.hypot(pictureX - centredX, pictureY - centredY);
    }
}
