package com.videogo.widget;

import unnamed.FlingMoveListener;
import unnamed.FrameCallback;

/**
 * Glides the image after a fling: each frame moves it by the velocity (velocityX horizontal,
 * velocityY vertical, pixels per second) over the frame time and slows the velocity down, until it
 * is small.
 */
public class FlingAnimation implements FrameCallback {

    private static final float DECAY = 0.95f;
    private static final float STOP_VELOCITY = 10f;

    public float velocityX;
    public float velocityY;
    public FlingMoveListener listener;

    @Override
    public boolean onFrame(GestureImageView view, long deltaMillis) {
        float seconds = deltaMillis / 1000f;
        float dx = velocityX * seconds;
        float dy = velocityY * seconds;
        velocityX *= DECAY;
        velocityY *= DECAY;
        boolean moving = Math.abs(velocityX) > STOP_VELOCITY || Math.abs(velocityY) > STOP_VELOCITY;
        if (listener != null) {
            listener.onMove(dx, dy);
        }
        return moving;
    }
}
