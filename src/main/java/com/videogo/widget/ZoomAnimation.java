package com.videogo.widget;

import unnamed.FrameCallback;
import unnamed.ZoomAnimationListener;

/**
 * Zooms the image by the factor zoom over a short time. Zooming in keeps the touched point (touchX,
 * touchY) where it is; zooming out brings the image back to the middle of the view. reset set to
 * true makes the next frame take the image's position and scale as the start; totalTime is the time
 * run so far.
 */
public class ZoomAnimation implements FrameCallback {

    private static final long DURATION_MS = 200;

    public boolean reset = true;
    public float touchX;
    public float touchY;
    public float zoom;
    public long totalTime;
    public ZoomAnimationListener listener;

    private float startX;
    private float startY;
    private float startScale;
    private float scaleDiff;
    private float xDiff;
    private float yDiff;

    @Override
    public boolean onFrame(GestureImageView view, long deltaMillis) {
        if (reset) {
            reset = false;
            startX = view.getImageX();
            startY = view.getImageY();
            startScale = view.getScale();
            scaleDiff = zoom * startScale - startScale;
            if (scaleDiff > 0) {
                // The image centre moves away from the touch point by the zoom factor.
                xDiff = touchX + (startX - touchX) * zoom - startX;
                yDiff = touchY + (startY - touchY) * zoom - startY;
            } else {
                xDiff = view.getCenterX() - startX;
                yDiff = view.getCenterY() - startY;
            }
        }
        totalTime += deltaMillis;
        float ratio = Math.min(1f, (float) totalTime / DURATION_MS);
        if (listener != null) {
            listener.onZoom(startScale + ratio * scaleDiff, startX + ratio * xDiff, startY + ratio * yDiff);
        }
        if (ratio < 1f) {
            return true;
        }
        if (listener != null) {
            listener.onZoomEnd();
        }
        return false;
    }
}
