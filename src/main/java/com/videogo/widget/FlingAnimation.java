package com.videogo.widget;

import unnamed.FlingMoveListener;
import unnamed.FrameCallback;

/**
 * Glides the image after a fling: each frame moves it by the velocity (a horizontal, b vertical,
 * pixels per second) over the frame time and slows the velocity down, until it is small.
 */
public class FlingAnimation implements FrameCallback {

    private static final float DECAY = 0.95f;
    private static final float STOP_VELOCITY = 10f;

    public float a;
    public float b;
    public FlingMoveListener c;

    @Override
    public boolean onFrame(GestureImageView view, long deltaMillis) {
        float seconds = deltaMillis / 1000f;
        float dx = a * seconds;
        float dy = b * seconds;
        a *= DECAY;
        b *= DECAY;
        boolean moving = Math.abs(a) > STOP_VELOCITY || Math.abs(b) > STOP_VELOCITY;
        if (c != null) {
            c.onMove(dx, dy);
        }
        return moving;
    }
}
