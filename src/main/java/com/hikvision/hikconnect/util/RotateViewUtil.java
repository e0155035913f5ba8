/*
 * Flips a container away and back while swapping which of two buttons it shows. The first half
 * turns the container from 0 to 90 degrees, speeding up. When that half ends, a posted task hides
 * fromButton, shows toButton and starts the second half, which turns from 270 to 360 degrees,
 * slowing down. The container's current animation is the shared state: a posted task that finds a
 * different animation there does nothing. FlipAnimation builds each frame with a Camera rotation
 * about the vertical line through the container's centre.
 */
package com.hikvision.hikconnect.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;

/**
 * Swaps two buttons that share a container with a flip about the container's vertical axis: the
 * container turns edge-on, the buttons swap, and it turns back.
 */
public class RotateViewUtil {
    /**
     * Each half lasts 150 ms, so a whole flip takes 300 ms.
     */
    private static final long HALF_DURATION = 150L;

    /**
     * fromButton is shown when the flip starts and gone when it ends; toButton the other way round.
     * A flip already running on the container is replaced.
     */
    public void applyRotation(final View container, final ImageButton fromButton, final ImageButton toButton) {
        // Once cleared, an earlier first half is no longer the container's animation, so its
        // posted task below skips the swap and the second half.
        container.clearAnimation();
        // The centre is taken once, from the size at call time, and both halves pivot on it; a
        // container 200 px wide pivots at x = 100.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        FlipAnimation firstHalf = new FlipAnimation(0, 90, centerX, centerY);
        firstHalf.setDuration(HALF_DURATION);
        // Fill-after holds the container edge-on at 90 degrees until the posted task starts the
        // second half, so it does not jump back face-on in between.
        firstHalf.setFillAfter(true);
        firstHalf.setInterpolator(new AccelerateInterpolator());
        firstHalf.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // The swap and the second half run on a later pass of the UI thread, after this
                // end callback has returned.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        // Another flip or animation has replaced this one, so this stale half must
                        // neither swap the buttons nor start a second half.
                        if (container.getAnimation() != animation) {
                            return;
                        }
                        fromButton.setVisibility(View.GONE);
                        toButton.setVisibility(View.VISIBLE);
                        // 270 degrees is also edge-on, so the turn goes on in the same direction
                        // to 360 (face-on) rather than reversing back to 0.
                        FlipAnimation secondHalf = new FlipAnimation(270, 360, centerX, centerY);
                        secondHalf.setDuration(HALF_DURATION);
                        secondHalf.setFillAfter(true);
                        secondHalf.setInterpolator(new DecelerateInterpolator());
                        container.startAnimation(secondHalf);
                    }
                });
            }
        });
        container.startAnimation(firstHalf);
    }

    /**
     * Turns a view about the vertical axis through (centerX, centerY) from fromDegrees to
     * toDegrees, seen in perspective.
     */
    private static final class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final float centerX;
        private final float centerY;
        /**
         * Created in initialize, which the framework calls before any frame, so
         * applyTransformation can rely on it.
         */
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear between the two angles; for 270 to 360 at interpolatedTime 0.5 this gives
            // 315.
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            Matrix matrix = t.getMatrix();
            // The same Camera serves every frame, so save and restore stop the rotations from
            // adding up from one frame to the next.
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // The Camera rotates about the origin; shifting by minus the centre before and plus
            // the centre after moves the pivot to the container's centre line.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
