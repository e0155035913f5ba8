/*
 * Drives the live-view toolbar of a multi-screen player and applies each tap to the single focused
 * screen held in playInfo, which bindPlayInfo sets. Every action goes through onClick, which
 * dispatches to play, sound, zoom, recording, capture, quality, talk, unlock and the PTZ, preset
 * and fish-eye panels. Most changes end in refreshButtons, which works out each button's enabled,
 * selected and visible state from the screen, the grid mode and the global sound setting. A screen
 * is either a cloud camera (cameraInfo with deviceInfo) or a local channel (localControl), and
 * most actions branch on which one it is. Slow work runs on threads of its own and reports back
 * through handler, which also hides the landscape popup and shows PTZ failures.
 */
package com.hikvision.hikconnect.realplay;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.realplay.EzvizFrameLayout;
import com.hikvision.hikconnect.widget.realplay.PtzCollectLayout;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import unnamed.AppConfig;
import unnamed.MultiSwitchPopup;
import unnamed.PtzCommandSender;
import unnamed.PtzFlipTask;
import unnamed.RealPlayerControl;
import unnamed.VoiceTalkController;

/**
 * The operate bar of the multi-screen live view. It acts on the focused screen (playInfo): play
 * and stop, sound, capture, recording, quality, talk, unlock, mirror, digital zoom, and the PTZ
 * and fish-eye panels. In landscape the bar becomes a popup over the video that hides itself.
 */
public class RealplayerOpControl {
    private static final String TAG = "RealplayerOpControl";
    /** A landscape popup hides itself after this long without a touch. */
    private static final long POPUP_HIDE_DELAY = 5000L;
    /**
     * The handler's message that hides the landscape popup; it is removed before each reschedule,
     * so at most one is pending.
     */
    private static final int MSG_HIDE_POPUP = 1;
    /** Drag directions of the PTZ panel: up, down, left, right, on the local keypad codes. */
    private static final int[] DRAG_COMMANDS = {8, 2, 4, 6};
    /**
     * The speed sent with each local drag command, both when it starts and when it stops.
     */
    private static final int PTZ_SPEED = 3;

    // Bound by RealplayerOpControl$$ViewBinder.
    public View realPlayBtn;
    public View mRealBackLayout;
    public View playBtn;
    public View realSoundBtn;
    public View soundBtn;
    public View mirrorBtn;
    public View realAmplifyBtn;
    public View amplifyBtn;
    public TextView realMultiFrameBtn;
    public TextView mMultiFrameBtn;
    public View mRealPlayBackBtn;
    public View mRealPlayUnlockBtn;
    public View mRealPlayPtzBtn;
    public View mRealPlaySpeechBtn;
    public View mRealPlayTalkBtn;
    public View mRealPlayCaptureBtn;
    public View videoBtn;
    public View videoStartBtn;
    public Button mRealPlayQualityBtn;
    public View mFishEyeBtn;
    public View mFishEyeLayout;
    public View mFishInstallProgressBar;
    public View mRealPlayRecordContainer;
    public TextView mCurrentTimeTv;
    public View multiPopupView;
    public View mRealPlayTalkBackLayout;
    public View mRealPlayMainLayout;
    public View mRealPlayExpandLy;
    public View mOpBarLayout;
    public View mHorizontalOperatorLayout;
    public View mPtzOpenLocalLayout;
    public View mHorizontalPtzBtn;
    public View mHorizontalPtzLine;
    public View mHorizontalCollectionBtn;
    public View mHorizontalCruiseBtn;
    public View mHorizontalFocallengthBtn;
    public View mHorizontalFocalizeBtn;
    public View mHorizontalApertureBtn;
    public View mMainLayout;

    /** The focused screen the bar acts on; null while no screen is focused. */
    public RealPlayerControl playInfo;
    /** Receives the results of commands the bar's panels send. */
    public Handler handler = new Handler() {
        // Runs on the looper of the thread that built this control; a PTZ failure carries its
        // error code in arg1, which the toast shows.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_POPUP) {
                hideMultiPopup();
            } else if (msg.what == PtzCommandSender.MSG_PTZ_FAIL) {
                Utils.showErrorToast(activity, R.string.ptz_operation_failed, msg.arg1);
            }
        }
    };
    /** True while the grid shows more than one cell, so single-view tools are off. */
    public boolean isSmallScreen = false;
    /** True while the PTZ panel is open. */
    public boolean isPtzMode = false;

    /**
     * Also supplies the progress dialogs, the fragment manager and refreshPlayAllButtons.
     */
    private final MultiRealPlayActivity activity;
    private final EzvizFrameLayout frameLayout;
    private final FrameLayout ptzContainer;
    private final FrameLayout fishEyeContainer;
    private final LinearLayout collectContainer;
    /**
     * At most one PTZ panel exists at a time; null while none is shown.
     */
    private Fragment ptzFragment;
    /**
     * At most one fish-eye panel exists at a time; null while none is shown.
     */
    private Fragment fishEyeFragment;
    private PtzCollectLayout collectLayout;
    /**
     * Non-null from the start of a talk until it is stopped or fails to start; the talk buttons
     * show as selected from it.
     */
    private VoiceTalkController voiceTalk;
    private TalkTypeDialog talkTypeDialog;
    private AlertDialog qualityDialog;
    /**
     * Ticks once a second on its own thread to read the clock; replaced on every focus change.
     */
    private Timer clockTimer;
    /** The fish-eye correction mode picked on the bar, -1 while none is. */
    private int currentMode = -1;
    /**
     * Index into DRAG_COMMANDS of the drag in progress, or -1 while there is none.
     */
    private int dragDirection = -1;

    public RealplayerOpControl(MultiRealPlayActivity activity, EzvizFrameLayout frameLayout) {
        this.activity = activity;
        this.frameLayout = frameLayout;
        // Binding must come first: the public view fields stay null until it runs, and every line
        // below uses them.
        ButterKnife.bind(this, activity.getWindow().getDecorView());
        ptzContainer = (FrameLayout) activity.findViewById(R.id.multirealplay_expand_ly);
        fishEyeContainer = (FrameLayout) activity.findViewById(R.id.fisheye_layout);
        collectContainer = (LinearLayout) activity.findViewById(R.id.ptz_open_local_layout);
        mRealPlayExpandLy.setVisibility(View.GONE);
        mFishEyeLayout.setVisibility(View.GONE);
        mFishInstallProgressBar.setVisibility(View.GONE);
        mRealPlayTalkBackLayout.setVisibility(View.GONE);
        multiPopupView.setVisibility(View.GONE);
        mPtzOpenLocalLayout.setVisibility(View.GONE);
        updateMultiFrameButton();
        refreshButtons();
    }

    // ---------- focus and layout ----------

    /**
     * Points the bar at another screen. A talk on the old screen ends and the clock follows the
     * new one.
     */
    public final void bindPlayInfo(RealPlayerControl playInfo) {
        // Rebinding the same screen keeps its talk going; binding a different screen ends the talk
        // before the switch.
        if (this.playInfo != playInfo) {
            stopVoiceTalk();
        }
        this.playInfo = playInfo;
        refreshButtons();
        refreshQualityButton();
        // startClock cancels the old timer first, so only the new screen's time is read.
        startClock();
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean hasCloudCamera() {
        // Cloud actions need all three to be present: the screen, its camera and its device.
        return playInfo != null && playInfo.cameraInfo != null && playInfo.deviceInfo != null;
    }

    private boolean hasLocal() {
        return playInfo != null && playInfo.hasLocalChannel();
    }

    /**
     * Whether the focused screen has anything the bar can act on.
     */
    public final boolean canShowOperateBar() {
        return hasCloudCamera() || hasLocal();
    }

    public final void setOperateBarVisibility(int visibility) {
        mOpBarLayout.setVisibility(visibility);
        // The landscape bar sits beside the portrait one and is changed only while in landscape.
        if (isLandscape()) {
            mHorizontalOperatorLayout.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the bar once the layout in progress has settled.
     */
    public final void scheduleButtonLayout(final boolean show) {
        // Posted instead of run at once, so it happens after the message being handled, once the
        // layout has settled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setOperateBarVisibility(show ? View.VISIBLE : View.GONE);
                refreshButtons();
            }
        });
    }

    /**
     * The grid switched to mode (1, 4, 9, 12 or 16 cells).
     */
    public final void onWindowChange(int mode) {
        updateMultiFrameButton();
        // Leaving the single-cell grid closes the fish-eye panel, unless the focused screen's
        // correctMode is 0.
        if (mode != 1 && fishEyeFragment != null && (playInfo == null || playInfo.correctMode != 0)) {
            exitFishEyeMode();
        }
        refreshButtons();
    }

    /**
     * The multi-screen buttons show how many cells the grid has.
     */
    public final void updateMultiFrameButton() {
        // Example: a 9-cell grid shows "9" on both the portrait and the landscape button.
        String text = String.valueOf(frameLayout.getDefaultMode());
        mMultiFrameBtn.setText(text);
        realMultiFrameBtn.setText(text);
    }

    public final void switchToSmallScreen() {
        // Any grid other than 1 counts as small, and a zoomed screen is reset so it is not left
        // enlarged in a small cell.
        isSmallScreen = frameLayout.getDefaultMode() != 1;
        if (isSmallScreen && playInfo != null && playInfo.scale != 1.0f) {
            playInfo.resetZoom();
        }
        refreshButtons();
    }

    /**
     * Enables each tool the focused screen supports and shows the states it is in.
     */
    private void refreshButtons() {
        boolean usable = canShowOperateBar();
        boolean playing = isPlaying();
        DeviceInfoEx deviceInfo = playInfo == null ? null : playInfo.deviceInfo;

        setEnabled(usable, realPlayBtn, playBtn, realSoundBtn, soundBtn);
        // Capture, recording and zoom need a playing picture, not just a usable screen.
        setEnabled(usable && playing, mRealPlayCaptureBtn, videoBtn, videoStartBtn, realAmplifyBtn, amplifyBtn);
        // As in the activity's refreshQualityButton: quality is picked only in the 1- and 4-cell grids.
        int mode = frameLayout.getDefaultMode();
        mRealPlayQualityBtn.setEnabled(usable && (mode == 1 || mode == 4));
        realPlayBtn.setSelected(playing);
        playBtn.setSelected(playing);
        boolean soundOn = AppConfig.getInstance().soundEnabled;
        realSoundBtn.setSelected(soundOn);
        soundBtn.setSelected(soundOn);

        boolean recording = playInfo != null && (hasLocal() ? playInfo.localControl.openSound() : playInfo.isRecording());
        videoBtn.setVisibility(recording ? View.GONE : View.VISIBLE);
        videoStartBtn.setVisibility(recording ? View.VISIBLE : View.GONE);
        mRealPlayRecordContainer.setSelected(recording);

        // PTZ counts as available when the screen reports it or the device's support_ptz is 1, but
        // its buttons stay off in a multi-cell grid.
        boolean ptz = playInfo != null && (playInfo.isPtzAvailable()
                || deviceInfo != null && deviceInfo.getSupportInt("support_ptz") == 1);
        setEnabled(usable && ptz && !isSmallScreen, mRealPlayPtzBtn, mHorizontalPtzBtn);
        mRealPlayPtzBtn.setSelected(isPtzMode);
        mHorizontalPtzBtn.setSelected(isPtzMode);
        // The landscape lens tools work only for a local channel that has PTZ.
        boolean lens = hasLocal() && ptz;
        setEnabled(lens, mHorizontalCollectionBtn, mHorizontalCruiseBtn, mHorizontalFocallengthBtn,
                mHorizontalFocalizeBtn, mHorizontalApertureBtn);
        mHorizontalPtzLine.setVisibility(ptz ? View.VISIBLE : View.GONE);

        // hasCloudCamera makes sure deviceInfo is non-null before it is read here and on the next
        // lines; any support_talk value other than 0 allows talk.
        boolean talk = hasCloudCamera() && deviceInfo.getSupportInt("support_talk") != 0;
        setEnabled(talk, mRealPlayTalkBtn, mRealPlaySpeechBtn);
        mRealPlayTalkBtn.setSelected(voiceTalk != null);
        mRealPlaySpeechBtn.setSelected(voiceTalk != null);
        // Unlock appears only for a cloud device whose category is "VIS".
        mRealPlayUnlockBtn.setVisibility(hasCloudCamera() && "VIS".equals(deviceInfo.deviceCategory) ? View.VISIBLE : View.GONE);
        mirrorBtn.setEnabled(hasCloudCamera() && deviceInfo.getSupportInt("support_flip") == 1);

        boolean fishEye = playInfo != null && (playInfo.supportsFisheye()
                || hasLocal() && playInfo.localControl.decodeController.isFishEye());
        mFishEyeBtn.setVisibility(fishEye ? View.VISIBLE : View.GONE);
        mFishEyeBtn.setSelected(fishEyeFragment != null);
    }

    private static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    private boolean isPlaying() {
        if (playInfo == null) {
            return false;
        }
        if (hasLocal()) {
            return playInfo.localControl.decodeController.isCorrecting();
        }
        // For a cloud screen, a playState of 1 or 3 counts as playing.
        return playInfo.playState == 1 || playInfo.playState == 3;
    }

    // ---------- landscape popup ----------

    /**
     * In landscape a tap on the video shows the popup bar, and the next tap hides it. Returns
     * whether the tap may also move the focus, which it may not while it only showed the popup.
     */
    public final boolean toggleMultiPopup() {
        // In portrait the popup is never shown, so every tap just hides it and is free to move the
        // focus.
        if (!isLandscape() || multiPopupView.getVisibility() == View.VISIBLE) {
            hideMultiPopup();
            return true;
        }
        multiPopupView.setVisibility(View.VISIBLE);
        // The operating part of the popup appears only when the focused screen has something to
        // act on.
        mHorizontalOperatorLayout.setVisibility(canShowOperateBar() ? View.VISIBLE : View.GONE);
        scheduleHidePopup();
        return false;
    }

    public final void scheduleHidePopup() {
        // Removing first restarts the countdown, so each call gives the popup a full five seconds
        // from now.
        handler.removeMessages(MSG_HIDE_POPUP);
        handler.sendEmptyMessageDelayed(MSG_HIDE_POPUP, POPUP_HIDE_DELAY);
    }

    public final void hideMultiPopup() {
        handler.removeMessages(MSG_HIDE_POPUP);
        multiPopupView.setVisibility(View.GONE);
    }

    // ---------- clock ----------

    /**
     * The time shown is the picture's own (OSD) time of the focused screen, read each second.
     */
    private void startClock() {
        stopClockTimers();
        if (!hasCloudCamera()) {
            mCurrentTimeTv.setText("");
            return;
        }
        // Locale.US keeps the digits as ASCII whatever the phone's language.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        clockTimer = new Timer();
        clockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // playInfo is read anew on each tick, so a screen that loses its player or the
                // focus just skips that update.
                RealPlayerControl current = playInfo;
                if (current == null || current.player == null) {
                    return;
                }
                Calendar osdTime = current.player.getOSDTime();
                if (osdTime != null) {
                    // The timer runs on its own thread, so the text is posted to handler, which
                    // sets the view.
                    handler.post(new CurrentTimeUpdater(RealplayerOpControl.this, format.format(osdTime.getTime())));
                }
            }
        }, 0L, 1000L);
    }

    public final void stopClockTimers() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        // Also drops a pending popup hide, so nothing fires after the page stops.
        handler.removeMessages(MSG_HIDE_POPUP);
    }

    // ---------- panels ----------

    /**
     * Closes every panel and dialog the bar opened; called before a screen's own popup opens.
     */
    public final void closePanels() {
        // false here, so the buttons are refreshed after the PTZ panel closes.
        exitPtzMode(false);
        exitFishEyeMode();
        removeCollectLayout();
        hideMultiPopup();
        dismissDialogs();
    }

    /**
     * Frees what belongs to the current orientation or page: dialogs, the talk, the preset panel
     * and the popup.
     */
    public final void releaseResources() {
        // Unlike closePanels, this ends the talk but leaves the PTZ and fish-eye panels open.
        dismissDialogs();
        stopVoiceTalk();
        removeCollectLayout();
        hideMultiPopup();
    }

    private void dismissDialogs() {
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next open starts
        // fresh.
        qualityDialog = null;
        if (talkTypeDialog != null && talkTypeDialog.isShowing()) {
            talkTypeDialog.dismiss();
        }
        talkTypeDialog = null;
    }

    /**
     * The panels look a cloud camera up by these; a local channel hands its controller over
     * instead.
     */
    private Bundle screenArguments() {
        Bundle args = new Bundle();
        // For a local-only screen the bundle stays empty, and the panel is given the local
        // controller instead.
        if (hasCloudCamera()) {
            args.putString("com.videogo.EXTRA_DEVICE_ID", playInfo.cameraInfo.getDeviceSerial());
            args.putInt("com.videogo.EXTRA_CHANNEL_NO", playInfo.cameraInfo.getChannelNo());
        }
        return args;
    }

    private void enterPtzMode() {
        if (playInfo == null) {
            return;
        }
        // Only one panel is open at a time, so fish-eye closes before PTZ opens.
        exitFishEyeMode();
        RealPlayPtzFragment fragment = new RealPlayPtzFragment();
        fragment.setArguments(screenArguments());
        if (hasLocal()) {
            fragment.ptzController = playInfo.localControl;
        }
        ptzFragment = fragment;
        // commitAllowingStateLoss lets the change go through even after the activity has saved its
        // state, where commit would throw.
        activity.getFragmentManager().beginTransaction().replace(ptzContainer.getId(), fragment).commitAllowingStateLoss();
        mRealPlayExpandLy.setVisibility(View.VISIBLE);
        isPtzMode = true;
        refreshButtons();
    }

    /**
     * Closes the PTZ panel and stops a drag still running. While the grid is being laid out
     * again (layoutChanging) the bar is left as it is, since the layout sets it.
     */
    public final void exitPtzMode(boolean layoutChanging) {
        // A running drag gets its stop command before the panel goes.
        stopDrag(false);
        if (ptzFragment != null) {
            removeFragment(ptzFragment);
            ptzFragment = null;
        }
        mRealPlayExpandLy.setVisibility(View.GONE);
        isPtzMode = false;
        if (!layoutChanging) {
            refreshButtons();
        }
    }

    private void removeFragment(Fragment fragment) {
        FragmentManager manager = activity.getFragmentManager();
        // A fragment that has not been added yet is skipped.
        if (fragment.isAdded()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * A drag on the PTZ panel turns the camera that way until stopDrag (a cloud camera through
     * its screen's sender, a local channel through its controller). The arrow on the video
     * shows the direction; with showIndicator false it is not shown.
     */
    public final void startDrag(int direction, boolean showIndicator) {
        // Out-of-range directions and a repeat of the current direction are ignored, so a stream
        // of touch events sends a single start.
        if (playInfo == null || direction < 0 || direction >= DRAG_COMMANDS.length || direction == dragDirection) {
            return;
        }
        // Changing direction in the middle of a drag stops the old move first.
        if (dragDirection != -1) {
            stopDrag(false);
        }
        dragDirection = direction;
        if (hasLocal()) {
            // Example: direction 0 sends keypad code 8 with stop false here, and stopDrag later
            // sends 8 with stop true, both at speed 3.
            playInfo.localControl.ptzController.sendCommand(DRAG_COMMANDS[direction], false, PTZ_SPEED);
        } else if (hasCloudCamera()) {
            // A cloud camera is given the direction index itself with true to start; failures come
            // back to handler as MSG_PTZ_FAIL.
            playInfo.ptzSender.sendPtzCommand(playInfo.cameraInfo.getDeviceSerial(), handler, direction, true);
        }
        if (showIndicator) {
            playInfo.showPtzIndicator(direction, 0);
        }
    }

    public final void stopDrag(boolean hideIndicator) {
        // With no drag running there is nothing to stop, so exitPtzMode can always call this.
        if (dragDirection == -1) {
            return;
        }
        if (playInfo != null) {
            if (hasLocal()) {
                playInfo.localControl.ptzController.sendCommand(DRAG_COMMANDS[dragDirection], true, PTZ_SPEED);
            } else if (hasCloudCamera()) {
                playInfo.ptzSender.sendPtzCommand(playInfo.cameraInfo.getDeviceSerial(), handler, dragDirection, false);
            }
            if (hideIndicator) {
                playInfo.showPtzIndicator(-1, 0);
            }
        }
        // Cleared even when there is no screen, so the next startDrag is not taken for a repeat.
        dragDirection = -1;
    }

    /**
     * Hides the landscape lens buttons' states; the PTZ abilities belong to the screen that had
     * the focus.
     */
    public final void clearPtzAbility() {
        // All five lens buttons are deselected; selectLensAbility then selects one again.
        View[] abilities = {mHorizontalCollectionBtn, mHorizontalCruiseBtn, mHorizontalFocallengthBtn,
                mHorizontalFocalizeBtn, mHorizontalApertureBtn};
        for (View ability : abilities) {
            ability.setSelected(false);
        }
    }

    private void showCollectLayout() {
        if (!hasLocal()) {
            return;
        }
        // Any earlier preset panel is removed first, so the container holds at most one.
        removeCollectLayout();
        collectLayout = new PtzCollectLayout(activity, playInfo.localControl);
        collectContainer.addView(collectLayout);
        mPtzOpenLocalLayout.setVisibility(View.VISIBLE);
        mHorizontalCollectionBtn.setSelected(true);
    }

    public final void removeCollectLayout() {
        if (collectLayout != null) {
            collectContainer.removeView(collectLayout);
            collectLayout = null;
        }
        mPtzOpenLocalLayout.setVisibility(View.GONE);
        mHorizontalCollectionBtn.setSelected(false);
    }

    // ---------- fish-eye ----------

    public final void enterFishEyeMode(int correctMode) {
        if (playInfo == null) {
            return;
        }
        exitPtzMode(false);
        // Recorded before the panel opens, so getCurrentMode already reports the requested mode.
        currentMode = correctMode;
        Bundle args = screenArguments();
        args.putInt("com.videogo.EXTRA_FISHEYE_PLACE_MODE", playInfo.placeMode);
        args.putInt("com.videogo.EXTRA_FISHEYE_CORRECT_MODE", correctMode);
        RealFishEyeFragment fragment = new RealFishEyeFragment();
        fragment.setArguments(args);
        if (hasLocal()) {
            fragment.controller = playInfo.localControl;
        }
        // An older panel is removed before the replace.
        if (fishEyeFragment != null) {
            removeFragment(fishEyeFragment);
        }
        fishEyeFragment = fragment;
        activity.getFragmentManager().beginTransaction().replace(fishEyeContainer.getId(), fragment).commitAllowingStateLoss();
        mFishEyeLayout.setVisibility(View.VISIBLE);
        refreshButtons();
    }

    /**
     * Does not refresh the buttons itself; close and the other callers do that when they need it.
     */
    public final void exitFishEyeMode() {
        if (fishEyeFragment != null) {
            removeFragment(fishEyeFragment);
            fishEyeFragment = null;
        }
        mFishEyeLayout.setVisibility(View.GONE);
        // The progress shown by the fish-eye button while it waits is hidden as well.
        mFishInstallProgressBar.setVisibility(View.GONE);
        mFishEyeBtn.setSelected(false);
    }

    /**
     * The close button of the fish-eye panel.
     */
    public final void close() {
        exitFishEyeMode();
        refreshButtons();
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    /**
     * The focused player took a correction mode: the bar shows it and stops waiting for it.
     */
    public final void applyMode(int mode) {
        currentMode = mode;
        // Hides the progress that the fish-eye button showed while waiting for the mode.
        mFishInstallProgressBar.setVisibility(View.GONE);
        mFishEyeBtn.setSelected(fishEyeFragment != null);
    }

    /**
     * The fish-eye grid of the focused screen changed: the bar and the panel follow it.
     */
    public final void updateFecLayout() {
        if (playInfo != null) {
            // A local channel keeps its mode in localControl.playMode, a cloud screen in
            // correctMode.
            currentMode = hasLocal() ? playInfo.localControl.playMode : playInfo.correctMode;
        }
        refreshButtons();
    }

    // ---------- quality ----------

    public final void refreshQualityButton() {
        // A local channel sets its own label, a cloud screen shows the name of its level, and with
        // no screen the generic quality label is shown.
        if (hasLocal()) {
            playInfo.localControl.updateQualityButton(mRealPlayQualityBtn);
        } else if (hasCloudCamera()) {
            mRealPlayQualityBtn.setText(qualityName(playInfo.cameraInfo.getVideoLevel()));
        } else {
            mRealPlayQualityBtn.setText(R.string.kImageQuality);
        }
    }

    private int qualityName(int level) {
        // Any level other than 0 or 1, for example 2 or 3, shows as HD.
        switch (level) {
            case 0:
                return R.string.quality_flunet;
            case 1:
                return R.string.quality_balanced;
            default:
                return R.string.quality_hd;
        }
    }

    /**
     * The levels the camera offers (its "2-1-0" list) are listed; a pick is saved on the server
     * and the screen plays again at that level.
     */
    private void showQualityDialog() {
        if (hasLocal()) {
            // A local channel runs its own quality picker and reports through handler.
            playInfo.localControl.modifyQuality(handler, mRealPlayQualityBtn);
            return;
        }
        if (!hasCloudCamera()) {
            return;
        }
        final CameraInfoEx cameraInfo = playInfo.cameraInfo;
        final List<Integer> levels = new ArrayList<Integer>();
        String levelList = cameraInfo.getVideoLevelList();
        if (!TextUtils.isEmpty(levelList)) {
            // Example: "2-1-0" gives the list 2, 1, 0, and "2-x-0" logs x and gives 2, 0.
            for (String level : levelList.split("-")) {
                try {
                    levels.add(Integer.parseInt(level.trim()));
                } catch (NumberFormatException e) {
                    LogUtil.errorLog(TAG, "bad video level " + level);
                }
            }
        }
        // An empty list, or one with no valid entry, falls back to all three levels.
        if (levels.isEmpty()) {
            levels.add(2);
            levels.add(1);
            levels.add(0);
        }
        String[] names = new String[levels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = activity.getString(qualityName(levels.get(i)));
        }
        qualityDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.kImageQuality)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes levels, so names and levels stay in the same order; the
                        // pick applies to the screen that has the focus at the moment of the tap.
                        setQuality(playInfo, levels.get(which));
                    }
                })
                .create();
        qualityDialog.show();
    }

    private void setQuality(final RealPlayerControl screen, final int level) {
        // No request is sent when the screen has no player or camera, or when the level is already
        // set.
        if (screen == null || screen.player == null || screen.cameraInfo == null
                || screen.cameraInfo.getVideoLevel() == level) {
            return;
        }
        activity.showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 unless setVideoLevel throws its SDK exception, so 0 means success below.
                int errorCode = 0;
                // The server call runs on a new thread, and its result is posted back to handler
                // to update the UI.
                try {
                    screen.player.setVideoLevel(screen.cameraInfo, level);
                } catch (VideoGoNetSDKException e) {
                    errorCode = e.getErrorCode();
                }
                final int result = errorCode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgressDialog();
                        if (result != 0) {
                            Utils.showToastWithCode(activity, R.string.kModifyQualityFail, result);
                            return;
                        }
                        // The level is saved on the phone only after the server accepted it; the
                        // screen then plays again so the new level takes effect.
                        screen.cameraInfo.setVideoLevel(level);
                        refreshQualityButton();
                        screen.stopPlay();
                        screen.play(null);
                    }
                });
            }
        }).start();
    }

    // ---------- actions ----------

    public void onClick(View v) {
        if (isLandscape()) {
            // In landscape every tap restarts the popup's hide timer, so the popup stays up while
            // it is being used.
            scheduleHidePopup();
        }
        switch (v.getId()) {
            case R.id.realplay_btn:
            case R.id.play_btn:
                togglePlay();
                break;
            case R.id.realsound_btn:
            case R.id.sound_btn:
                toggleSound();
                break;
            case R.id.mirror_btn:
                if (hasCloudCamera()) {
                    // Only a cloud screen can be mirrored; the task is given the screen's device
                    // and camera.
                    new PtzFlipTask(activity, playInfo.deviceInfo, playInfo.cameraInfo).execute();
                }
                break;
            case R.id.realenlarge_btn:
            case R.id.enlarge_btn:
                toggleZoom();
                break;
            case R.id.realmulti_btn:
                // The grid picker is given the frame layout and this control.
                new MultiSwitchPopup(activity, realMultiFrameBtn, frameLayout, this).show();
                break;
            case R.id.realplay_unlock_btn:
                unlock();
                break;
            case R.id.realplay_ptz_btn:
            case R.id.horizontal_ptz_btn:
                if (isPtzMode) {
                    exitPtzMode(false);
                } else {
                    enterPtzMode();
                }
                break;
            case R.id.realplay_speech_btn:
            case R.id.realplay_talk_btn:
                toggleVoiceTalk();
                break;
            case R.id.realplay_previously_btn:
                capture();
                break;
            case R.id.realplay_video_btn:
            case R.id.realplay_video_start_btn:
                toggleRecord();
                break;
            case R.id.realplay_quality_btn:
                showQualityDialog();
                break;
            case R.id.fisheye_btn:
                if (fishEyeFragment != null) {
                    exitFishEyeMode();
                } else if (playInfo != null) {
                    // The progress stays until applyMode or exitFishEyeMode hides it.
                    mFishInstallProgressBar.setVisibility(View.VISIBLE);
                    // The panel opens in the mode the screen is in now.
                    enterFishEyeMode(hasLocal() ? playInfo.localControl.playMode : playInfo.correctMode);
                }
                break;
            case R.id.horizontal_collection_btn:
                if (collectLayout != null) {
                    removeCollectLayout();
                } else {
                    showCollectLayout();
                }
                break;
            case R.id.horizontal_cruise_btn:
            case R.id.horizontal_focallength_btn:
            case R.id.horizontal_focalize_btn:
            case R.id.horizontal_aperture_btn:
                selectLensAbility(v);
                break;
            default:
                break;
        }
    }

    /**
     * One lens tool at a time opens the PTZ panel on its page; tapping it again closes it.
     */
    private void selectLensAbility(View ability) {
        // Example: with cruise on and PTZ open, tapping focal length clears cruise, selects focal
        // length and keeps PTZ open; tapping focal length again deselects it and closes PTZ.
        boolean select = !ability.isSelected();
        clearPtzAbility();
        ability.setSelected(select);
        if (select && !isPtzMode) {
            enterPtzMode();
        } else if (!select && isPtzMode) {
            exitPtzMode(false);
        }
    }

    private void togglePlay() {
        if (playInfo == null) {
            return;
        }
        if (hasLocal()) {
            if (playInfo.localControl.decodeController.isCorrecting()) {
                playInfo.localControl.stopLiveView();
            } else {
                playInfo.localControl.startLiveView();
            }
        } else if (isPlaying()) {
            playInfo.stopPlay();
        } else {
            playInfo.playPending = false;
            playInfo.play(null);
        }
        // The activity's play-all buttons also follow a change to a single screen.
        activity.refreshPlayAllButtons();
        refreshButtons();
    }

    private void toggleSound() {
        AppConfig config = AppConfig.getInstance();
        // The setting is global, but only the focused player opens or closes its sound now.
        config.soundEnabled = !config.soundEnabled;
        if (playInfo != null && playInfo.player != null) {
            if (config.soundEnabled) {
                playInfo.player.openSound();
            } else {
                playInfo.player.closeSound();
            }
        }
        refreshButtons();
    }

    private void toggleZoom() {
        if (playInfo == null || isSmallScreen) {
            return;
        }
        // The bar can only undo a zoom; when the screen is not zoomed it shows the tip.
        if (playInfo.scale != 1.0f) {
            playInfo.resetZoom();
        } else {
            Utils.showToast(activity, R.string.realplay_enlarge_tip);
        }
    }

    private void unlock() {
        if (!hasCloudCamera()) {
            return;
        }
        activity.showProgressDialog();
        // Results are observed through Utils.applySchedulers, and the progress dialog closes on
        // both completion and error.
        BizFactory.create(IVideoIntercomBiz.class)
                .unlock(2, playInfo.cameraInfo.getDeviceSerial(), playInfo.cameraInfo.getChannelNo())
                .compose(Utils.<Void>applySchedulers())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                    }

                    @Override
                    public void onCompleted() {
                        activity.dismissProgressDialog();
                        Utils.showToast(activity, R.string.video_intercom_unlocked);
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dismissProgressDialog();
                        Utils.showToast(activity, R.string.video_intercom_failed_in_unlock);
                    }
                });
    }

    /**
     * A recorder or NVR asks whether to talk through itself or its camera first.
     */
    private void toggleVoiceTalk() {
        if (voiceTalk != null) {
            stopVoiceTalk();
            refreshButtons();
            return;
        }
        if (!hasCloudCamera()) {
            return;
        }
        // With support_multi_channel 1 the user picks the talk type first; otherwise type 1 is
        // used directly.
        if (playInfo.deviceInfo.getSupportInt("support_multi_channel") == 1) {
            talkTypeDialog = new TalkTypeDialog(activity);
            talkTypeDialog.listener = new TalkTypeDialog.TypeSelectListener() {
                @Override
                public void onTypeSelected(int type) {
                    startVoiceTalk(type);
                }
            };
            talkTypeDialog.show();
        } else {
            startVoiceTalk(1);
        }
    }

    private void startVoiceTalk(int type) {
        // Checked again because the dialog path calls this later, when the focus may already be on
        // another screen.
        if (!hasCloudCamera()) {
            return;
        }
        // The controller is stored before it starts, so a tap during the start already stops this
        // talk.
        voiceTalk = new VoiceTalkController(activity);
        voiceTalk.setCameraInfo(playInfo.cameraInfo, playInfo.deviceInfo);
        voiceTalk.setRealPlayType(type);
        voiceTalk.setHandler(handler);
        final VoiceTalkController talk = voiceTalk;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    talk.startVoiceTalk();
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, "start voice talk failed: " + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The talk is cleared only if it is still this one, so an older talk's
                            // failure does not end a newer one; the toast shows in either case.
                            if (voiceTalk == talk) {
                                voiceTalk = null;
                                mRealPlayTalkBackLayout.setVisibility(View.GONE);
                                refreshButtons();
                            }
                            Utils.showToast(activity, R.string.realplay_play_talkback_fail);
                        }
                    });
                }
            }
        }).start();
        // The talk UI appears at once, before the start finishes on its thread.
        mRealPlayTalkBackLayout.setVisibility(View.VISIBLE);
        refreshButtons();
    }

    private void stopVoiceTalk() {
        if (voiceTalk == null) {
            return;
        }
        final VoiceTalkController talk = voiceTalk;
        // The reference is cleared first so the buttons show the talk as stopped at once, while
        // the stop itself runs on a background thread.
        voiceTalk = null;
        mRealPlayTalkBackLayout.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                talk.stopVoiceTalk();
            }
        }).start();
    }

    /**
     * The picture is saved in the background; the screen shows it through its own handler
     * (message 109) when the file is written.
     */
    private void capture() {
        if (playInfo == null || !isPlaying()) {
            return;
        }
        if (hasLocal()) {
            if (!playInfo.localControl.stopRecord()) {
                Utils.showToast(activity, R.string.kNotSupportCaptureAndEnlargeAndFisheye);
            }
            return;
        }
        // The screen is held from the moment of the tap, so a focus change during the capture
        // still reports to that screen.
        final RealPlayerControl screen = playInfo;
        if (screen.player == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = screen.player.capturePicture(AppConfig.getInstance().rootPath);
                    // A failure does not reach the screen's handler; it comes back through this
                    // control's handler as a toast instead.
                    screen.handler.obtainMessage(109, path).sendToTarget();
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "capture failed: " + e.getErrorCode());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(activity, R.string.kNotSupportCaptureAndEnlargeAndFisheye);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Recording starts in the background and the screen learns the video's thumbnail, which it
     * shows when the recording stops, from message 107 (or the failure from 108); stopping goes
     * through the screen itself.
     */
    private void toggleRecord() {
        if (playInfo == null) {
            return;
        }
        if (hasLocal()) {
            // A local channel cannot record from here, and the toast says so.
            Utils.showToast(activity, R.string.kErrorStartRecordFail);
            return;
        }
        final RealPlayerControl screen = playInfo;
        if (screen.isRecording()) {
            screen.stopRecord();
            refreshButtons();
            return;
        }
        // Starting needs a player and a playing picture.
        if (screen.player == null || !isPlaying()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only paths[1] is passed on to the screen.
                    String[] paths = screen.player.startRecord(AppConfig.getInstance().rootPath, null, 0);
                    screen.handler.obtainMessage(107, paths[1]).sendToTarget();
                } catch (BaseException e) {
                    Message msg = screen.handler.obtainMessage(108);
                    msg.arg1 = e.getErrorCode();
                    msg.sendToTarget();
                }
                // The buttons are refreshed after either outcome.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshButtons();
                    }
                });
            }
        }).start();
    }
}
