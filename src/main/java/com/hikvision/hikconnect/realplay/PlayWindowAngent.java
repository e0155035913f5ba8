/*
 * Wraps the views of one live-play window and switches it between display states. The constructor
 * binds the arrow views through ButterKnife and looks up the other views under the window's
 * ScreenFrameLayout. It keeps the surrounding EzvizFrameLayout for sizing and context, and a
 * Handler for delayed UI work. showLoadingProgress, showFailure and showPlayButton each set the
 * loading and control overlays to a fixed combination, while updateArrow and updateFocalArrows
 * animate direction and focal hints. The capture button's tag is shared state: startRecordBlink
 * sets it to a path, and both isRecording and RecordIconBlinkTask test it.
 */
package com.hikvision.hikconnect.realplay;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.realplay.EzvizFrameLayout;
import com.hikvision.hikconnect.widget.realplay.ScreenFrameLayout;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.Utils;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppErrorManager;

public class PlayWindowAngent {
    public static final String TAG = PlayWindowAngent.class.getName();
    @Bind
    ImageView mAddLeftDown;
    @Bind
    ImageView mAddLeftUp;
    @Bind
    ImageView mAddRightDown;
    @Bind
    ImageView mAddRightUp;
    @Bind
    ImageView mArrowImage;
    /**
     * stopBlink cancels and nulls this timer and blinkTask together; startRecordBlink replaces
     * both of them.
     */
    public  Timer blinkTimer;
    public  TimerTask blinkTask;
    public  ImageView captureButton;
    /**
     * Assigned from outside this class; the runnable posted by scheduleCaptureHide removes it from
     * screenLayout and sets it back to null.
     */
    public  ImageView captureImage;
    public  ImageView recordIcon = null;
    public  ImageView replaceIcon;
    public  ImageView backgroundImage;
    public  TextView controlStatusText;
    public  TextView failureText;
    public  TextView loadingText;
    public  TextView scaleText;
    public  LinearLayout controlLayout;
    public  LinearLayout loadingLayout;
    public  SurfaceView surfaceView;
    public  EzvizFrameLayout ezvizLayout;
    public  ScreenFrameLayout screenLayout;
    /**
     * Runs the delayed capture hide and the loading-text update; the Looper of the Handler passed
     * in decides which thread they run on.
     */
    public  Handler            handler;
    /**
     * Holds the pending hide so that a newer scheduleCaptureHide call can remove it before posting
     * its own.
     */
    public  Runnable           hideCaptureRunnable;
    /**
     * Last ratio passed to setZoomRatio; it starts at 0 until the first call.
     */
    float        zoomRatio = 0.0f;
    @Bind
    RelativeLayout mFocalLengthLayout;

    public PlayWindowAngent(ScreenFrameLayout screenFrameLayout, EzvizFrameLayout ezvizFrameLayout, Handler handler) {
        // Bind runs first, so the five arrow images and the focal layout are set from
        // screenFrameLayout. The other views are then looked up by id under that same layout, and
        // ezvizFrameLayout is only kept for its context and its mode and selection checks.
        ButterKnife.bind(this, screenFrameLayout);
        screenLayout = screenFrameLayout;
        ezvizLayout = ezvizFrameLayout;
        this.handler = handler;
        surfaceView = (SurfaceView) screenFrameLayout.findViewById(R.id.surface_view);
        failureText = (TextView) screenFrameLayout.findViewById(R.id.play_failure_tv);
        controlStatusText = (TextView) screenFrameLayout.findViewById(R.id.control_status_tv);
        loadingLayout = (LinearLayout) screenFrameLayout.findViewById(R.id.realplay_loading_pb_ly);
        controlLayout = (LinearLayout) screenFrameLayout.findViewById(R.id.realplay_control);
        loadingText = (TextView) screenFrameLayout.findViewById(R.id.realplay_loading_tv);
        // Fixes the loading text width at 32dp, converted to pixels for the screen density; this
        // needs the view to already have layout params from inflation.
        loadingText.getLayoutParams().width = Utils.dip2px(ezvizFrameLayout.getContext(), 32.0f);
        replaceIcon = (ImageView) screenFrameLayout.findViewById(R.id.replace_iv);
        scaleText = (TextView) screenFrameLayout.findViewById(R.id.scale_enlarge_tv);
        backgroundImage = (ImageView) screenFrameLayout.findViewById(R.id.background_iv);
        captureButton = (ImageView) screenFrameLayout.findViewById(R.id.realplay_capture_iv);
        recordIcon = (ImageView) screenFrameLayout.findViewById(R.id.realplay_record_iv);
    }

    public final void clearBackground() {
        backgroundImage.setImageDrawable(null);
    }

    /**
     * Each null check lets this run when blinking never started or was already stopped. It resets
     * neither the capture tag nor the record icon, so the icon stays as the last tick left it.
     */
    public final void stopBlink() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
    }

    /**
     * Marks the window as recording to path and blinks the record icon once a second.
     */
    public final void startRecordBlink(String path) {
        // The tag is set before the timer starts, so the first tick, which runs at once, already
        // sees a recording.
        captureButton.setTag(path);
        // Stopping first keeps at most one blink timer alive when this is called again during a
        // recording.
        stopBlink();
        blinkTimer = new Timer();
        blinkTask = new RecordIconBlinkTask(this);
        // Delay 0 and period 1000 ms: the icon flips at once and then every second, so one
        // visible-and-hidden cycle takes two seconds.
        blinkTimer.schedule(blinkTask, 0L, 1000L);
    }

    // Inserts GenerateFilePath.suffix before the extension and renames the file if that name is free
    public static String renameWithGeneratedSuffix(String str, boolean rename) {
        // The path comes back unchanged unless rename is true, the file exists and the suffixed
        // name is not taken yet.
        if (rename) {
            File file = new File(str);
            if (file.exists()) {
                String baseName = str;
                String extension = "";
                if (str != null && str.length() > 0) {
                    // 46 is the character '.'; with no dot, or a dot in the last position, the
                    // whole path is the base name and the extension is empty. With suffix S,
                    // "/a/clip.mp4" becomes "/a/clipS.mp4" and "/a/clip." becomes "/a/clip.S".
                    int dotIndex = str.lastIndexOf(46);
                    if (dotIndex >= 0 && dotIndex < str.length() - 1) {
                        baseName = str.substring(0, dotIndex);
                        extension = str.substring(dotIndex);
                    }
                }
                String newPath = baseName + GenerateFilePath.suffix + extension;
                File newFile = new File(newPath);
                if (!newFile.exists()) {
                    file.renameTo(newFile);
                    str = newPath;
                }
            }
        }
        return str;
    }

    /**
     * Each call restarts the 5-second countdown: any pending hide is removed before the new one is
     * posted, so only the latest call's runnable fires.
     */
    public final void scheduleCaptureHide() {
        if (hideCaptureRunnable != null) {
            handler.removeCallbacks(hideCaptureRunnable);
            hideCaptureRunnable = null;
        }
        hideCaptureRunnable = new Runnable() {
            @Override
            public final void run() {
                // Clears the thumbnail and hides the button. captureImage is removed only when
                // both it and screenLayout are non-null, then nulled so that a repeated run skips
                // it.
                captureButton.setImageURI(null);
                captureButton.setVisibility(View.GONE);
                if (!(captureImage == null || screenLayout == null)) {
                    screenLayout.removeView(captureImage);
                    captureImage = null;
                }
            }
        };
        handler.postDelayed(hideCaptureRunnable, 5000);
    }

    /**
     * Shows the given percentage, then 200 ms later replaces it with that progress plus a random 0
     * to 24. For example, 40 first shows "40%" and then a value from "40%" to "64%".
     */
    public final void showLoadingProgress(final int progress) {
        replaceIcon.setVisibility(View.GONE);
        scaleText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        loadingText.setText(progress + "%");
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (loadingText != null) {
                    loadingText.setText(new Random().nextInt(25) + progress + "%");
                }
            }
        }, 200);
    }

    /**
     * Hides the loading overlays and shows the control layout with the message that
     * AppErrorManager returns for errorCode.
     */
    public final void showFailure(int errorCode) {
        replaceIcon.setVisibility(View.GONE);
        scaleText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        failureText.setVisibility(View.VISIBLE);
        failureText.setText(AppErrorManager.getInstance().getErrorMessage(errorCode));
        // The 60dp icon with the _b drawable is used only when the frame's default mode is 1 and
        // this window's screen index is the selected one; every other case gets the 30dp icon.
        if (ezvizLayout.getDefaultMode() != 1 || ezvizLayout.getSelectedIndex() != screenLayout.getScreenIndex()) {
            controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(surfaceView.getContext(), 30.0f), Utils.dip2px(surfaceView.getContext(), 30.0f)));
            controlStatusText.setBackgroundResource(R.drawable.play_fail_selector);
        } else {
            controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(surfaceView.getContext(), 60.0f), Utils.dip2px(surfaceView.getContext(), 60.0f)));
            controlStatusText.setBackgroundResource(R.drawable.play_fail_selector_b);
        }
        // The tag records which state the control icon last showed: 1 after showFailure, 3 after
        // showPlayButton.
        controlStatusText.setTag(Integer.valueOf(1));
    }

    /**
     * Same overlay layout as showFailure, but with failureText hidden and the play drawable; it
     * uses the same size test.
     */
    public final void showPlayButton() {
        replaceIcon.setVisibility(View.GONE);
        scaleText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        failureText.setVisibility(View.GONE);
        if (ezvizLayout.getDefaultMode() != 1 || ezvizLayout.getSelectedIndex() != screenLayout.getScreenIndex()) {
            controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(surfaceView.getContext(), 30.0f), Utils.dip2px(surfaceView.getContext(), 30.0f)));
            controlStatusText.setBackgroundResource(R.drawable.play_play_selector);
        } else {
            controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(surfaceView.getContext(), 60.0f), Utils.dip2px(surfaceView.getContext(), 60.0f)));
            controlStatusText.setBackgroundResource(R.drawable.play_play_selector_b);
        }
        controlStatusText.setTag(Integer.valueOf(3));
    }

    /**
     * Nothing else is checked, so any non-null tag on captureButton counts as a recording.
     */
    public final boolean isRecording() {
        // A non-null tag on the capture button also drives the record-icon blinking in
        // RecordIconBlinkTask.
        return captureButton.getTag() != null;
    }

    /**
     * The label shows only for ratios above 1, but its text is updated either way. It keeps the
     * first three characters of the float's string, truncating rather than rounding: 2.25 gives
     * "2.2X" and 1.0 gives "1.0X".
     */
    public final void setZoomRatio(float ratio) {
        if (ratio <= 1.0f) {
            scaleText.setVisibility(View.GONE);
        } else {
            scaleText.setVisibility(View.VISIBLE);
        }
        zoomRatio = ratio;
        String valueOf = String.valueOf(ratio);
        scaleText.setText(valueOf.subSequence(0, Math.min(3, valueOf.length())) + "X");
    }

    /**
     * With stop false, it places mArrowImage at the edge or corner that matches direction and
     * starts its animation. With stop true, it stops the animation and hides the arrow.
     */
    public final void updateArrow(boolean stop, int direction) {
        if (!stop) {
            mArrowImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mArrowImage.getLayoutParams());
            // The gravity values combine standard Gravity flags. 49 is top centre, 81 bottom
            // centre, 19 left centre and 21 right centre, while 51, 83, 53 and 85 are the
            // top-left, bottom-left, top-right and bottom-right corners. A direction outside 1 to
            // 8 keeps the copied params and the current background.
            switch (direction) {
                case 1:
                    layoutParams.gravity = 49;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_up_list);
                    break;
                case 2:
                    layoutParams.gravity = 81;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_down_list);
                    break;
                case 3:
                    layoutParams.gravity = 19;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_left_list);
                    break;
                case 4:
                    layoutParams.gravity = 21;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_right_list);
                    break;
                case 5:
                    layoutParams.gravity = 51;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_left_up_list);
                    break;
                case 6:
                    layoutParams.gravity = 83;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_left_down_list);
                    break;
                case 7:
                    layoutParams.gravity = 53;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_right_up_list);
                    break;
                case 8:
                    layoutParams.gravity = 85;
                    mArrowImage.setBackgroundResource(R.drawable.arrow_right_down_list);
                    break;
            }
            // The cast on the next line needs the background to be an AnimationDrawable; otherwise
            // it throws ClassCastException, since only the stop path catches exceptions.
            mArrowImage.setLayoutParams(layoutParams);
            ((AnimationDrawable) mArrowImage.getBackground()).start();
            return;
        }
        // The catch means a missing or non-animated background still lets the arrow be hidden
        // below.
        try {
            ((AnimationDrawable) mArrowImage.getBackground()).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mArrowImage.setVisibility(View.GONE);
    }

    /**
     * The layout is made visible even when stopping and is hidden again at the end of the stop
     * branch. Unlike updateArrow, that branch has no catch, so every background must already be an
     * AnimationDrawable.
     */
    public final void updateFocalArrows(boolean stop, int command) {
        mFocalLengthLayout.setVisibility(View.VISIBLE);
        if (!stop) {
            // Command 9 gives each corner arrow the drawable named after its own corner. Any other
            // command gives each one the opposite diagonal, so for example mAddLeftDown gets the
            // right-up animation.
            if (9 != command) {
                mAddLeftDown.setBackgroundResource(R.drawable.arrow_right_up_list);
                ((AnimationDrawable) mAddLeftDown.getBackground()).start();
                mAddRightDown.setBackgroundResource(R.drawable.arrow_left_up_list);
                ((AnimationDrawable) mAddRightDown.getBackground()).start();
                mAddLeftUp.setBackgroundResource(R.drawable.arrow_right_down_list);
                ((AnimationDrawable) mAddLeftUp.getBackground()).start();
                mAddRightUp.setBackgroundResource(R.drawable.arrow_left_down_list);
                ((AnimationDrawable) mAddRightUp.getBackground()).start();
            } else {
                mAddLeftDown.setBackgroundResource(R.drawable.arrow_left_down_list);
                ((AnimationDrawable) mAddLeftDown.getBackground()).start();
                mAddRightDown.setBackgroundResource(R.drawable.arrow_right_down_list);
                ((AnimationDrawable) mAddRightDown.getBackground()).start();
                mAddLeftUp.setBackgroundResource(R.drawable.arrow_left_up_list);
                ((AnimationDrawable) mAddLeftUp.getBackground()).start();
                mAddRightUp.setBackgroundResource(R.drawable.arrow_right_up_list);
                ((AnimationDrawable) mAddRightUp.getBackground()).start();
            }
        } else {
            ((AnimationDrawable) mAddLeftDown.getBackground()).stop();
            ((AnimationDrawable) mAddRightDown.getBackground()).stop();
            ((AnimationDrawable) mAddLeftUp.getBackground()).stop();
            ((AnimationDrawable) mAddRightUp.getBackground()).stop();
            mFocalLengthLayout.setVisibility(View.GONE);
        }
    }

    // Toggles the record icon's visibility on the UI thread while the capture view is tagged
    public static final class RecordIconBlinkTask extends TimerTask {
        /**
         * Kept so that each tick can read the window's capture tag and record icon.
         */
        final PlayWindowAngent playWindow;

        public RecordIconBlinkTask(PlayWindowAngent playWindowAngent) {
            super();
            playWindow = playWindowAngent;
        }

        /**
         * Timer ticks run on the timer's own thread, so the view changes are posted to the UI
         * thread; this needs ezvizLayout's context to be an Activity.
         */
        @Override
        public final void run() {
            ((Activity) playWindow.ezvizLayout.getContext()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Checked on the UI thread at each tick. With a null tag the icon is left as
                    // it is, while the timer keeps ticking until stopBlink.
                    if (playWindow.captureButton.getTag() != null) {
                        if (playWindow.recordIcon.getVisibility() == View.VISIBLE) {
                            // INVISIBLE keeps the icon's space, so the layout does not shift while
                            // blinking.
                            playWindow.recordIcon.setVisibility(View.INVISIBLE);
                        } else {
                            playWindow.recordIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
