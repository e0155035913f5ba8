package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;

import unnamed.AnimationThread;
import unnamed.FrameCallback;
import unnamed.GestureImageViewListener;
import unnamed.GestureTouchListener;

/**
 * An image view that can be dragged, pinched, flung and double-tapped to zoom. The image is drawn
 * centred on its position (getImageX/Y) at its scale; it starts fitted into the view. Gestures go
 * through a GestureTouchListener made once the view and the image have a size; animations run on
 * an AnimationThread, which draws one frame per release of the semaphore frameSemaphore after
 * each draw.
 */
public class GestureImageView extends ImageView {

    public final Semaphore frameSemaphore = new Semaphore(0);
    public AnimationThread animationThread;

    private float x;
    private float y;
    private float scale = 1.0f;
    private boolean ready;
    private GestureTouchListener touchListener;
    private GestureImageViewListener gestureImageViewListener;
    private View.OnClickListener clickListener;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ready = false;
        setup(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        ready = false;
        setup(getWidth(), getHeight());
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        clickListener = listener;
        if (touchListener != null) {
            touchListener.clickListener = listener;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !ready) {
            setup(right - left, bottom - top);
        }
    }

    /**
     * Fits the image into the view and makes the touch listener for this size.
     */
    private void setup(int width, int height) {
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float fitWidthScale = (float) width / imageWidth;
        float fitHeightScale = (float) height / imageHeight;
        scale = Math.min(fitWidthScale, fitHeightScale);
        x = width / 2.0f;
        y = height / 2.0f;
        touchListener = new GestureTouchListener(this, width, height);
        touchListener.fitWidthScale = fitWidthScale;
        touchListener.fitHeightScale = fitHeightScale;
        touchListener.minScale = scale * 0.75f;
        touchListener.maxScale = scale * 5.0f;
        touchListener.viewWidth = width;
        touchListener.viewHeight = height;
        touchListener.clickListener = clickListener;
        super.setOnTouchListener(touchListener);
        ready = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (ready && drawable != null) {
            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(scale, scale);
            drawable.setBounds(-imageWidth / 2, -imageHeight / 2, imageWidth - imageWidth / 2,
                    imageHeight - imageHeight / 2);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        // Lets the animation thread go on to its next frame.
        if (frameSemaphore.availablePermits() <= 0) {
            frameSemaphore.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animationThread != null) {
            animationThread.stopAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Runs the animation frame by frame until it says it is done.
     */
    public void animationStart(FrameCallback animation) {
        if (animationThread == null) {
            animationThread = new AnimationThread(this, "GestureImageViewAnimator");
            animationThread.setDaemon(true);
            animationThread.start();
        }
        animationThread.frameCallback = animation;
        animationThread.startAnimation();
    }

    /**
     * Moves the image centre to (x, y).
     */
    public void setImagePosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Whether the image is wider than high.
     */
    public boolean isImageLandscape() {
        return getImageWidth() >= getImageHeight();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getImageX() {
        return x;
    }

    public float getImageY() {
        return y;
    }

    public float getCenterX() {
        return getWidth() / 2.0f;
    }

    public float getCenterY() {
        return getHeight() / 2.0f;
    }

    public int getImageWidth() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    public int getImageHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    public int getScaledWidth() {
        return Math.round(getImageWidth() * scale);
    }

    public int getScaledHeight() {
        return Math.round(getImageHeight() * scale);
    }

    /**
     * The orientation of the screen, as Configuration.orientation gives it.
     */
    public int getDeviceOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public GestureImageViewListener getGestureImageViewListener() {
        return gestureImageViewListener;
    }
}
