/*
 * Spins the loading image with an endless rotation for as long as the view is visible. Attaching
 * to a window and every visibility change run one check that starts or clears the animation, and
 * detaching clears it.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.hikvision.hikconnect.R;

/**
 * A small loading icon that turns round while it is shown.
 */
public class RotateProgressBar extends ImageView {

    public RotateProgressBar(Context context) {
        this(context, null);
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (getVisibility() == View.VISIBLE) {
            // A new animation starts only when none is running, so repeated setVisibility(VISIBLE)
            // calls do not restart the turn at 0 degrees.
            if (getAnimation() == null) {
                // One full turn about the view's own centre (pivot at half its width and height)
                // every 1000 ms, at even speed from the linear interpolator, repeated forever.
                RotateAnimation rotate = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                startAnimation(rotate);
            }
        } else {
            clearAnimation();
        }
    }
}
