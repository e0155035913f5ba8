package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Keeps the velocity of the last fling, in pixels per second.
 */
public class FlingListener extends GestureDetector.SimpleOnGestureListener {

    public float velocityX;
    public float velocityY;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        return true;
    }
}
