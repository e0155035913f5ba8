/*
 * Android animation callback that finishes the swap started by CaptureManager.animationReplace.
 * When the fade-out ends, it either shows the new bitmap with a fade-in or, if the view now
 * belongs to another camera, drops the animation. In both cases it then moves the newly saved
 * capture file into the stored slot.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.videogo.camera.CameraInfoEx;

/**
 * 抓图的刷新动画
 */
public final class CaptureAnimationListener implements Animation.AnimationListener {

    final CaptureManager captureManager;
    final ImageView imageView;
    final Bitmap bitmap;
    final CameraInfoEx cameraInfo;

    public CaptureAnimationListener(CaptureManager captureManager, CameraInfoEx cameraInfo,
            ImageView imageView, Bitmap bitmap) {
        super();
        this.captureManager = captureManager;
        this.cameraInfo = cameraInfo;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The tag check compares object identity, so a view that was rebound to a different
        // CameraInfoEx keeps its current image and loses the half-opacity fill.
        if (CaptureManager.isStale(cameraInfo, null, imageView)) {
            imageView.getAnimation().reset();
            imageView.clearAnimation();
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.startAnimation(CaptureManager.createFadeInAnimation());
        }
        CaptureManager.replaceCapture(cameraInfo);
    }
}
