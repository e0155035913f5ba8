/*
 * Runs a grid of live-view screens, each a RealPlayerControl that holds either a cloud camera with
 * its device or a local device channel driven by a LiveViewController. onCreate builds one control
 * per child of frameLayout from the stored channel list, then setScreenMode picks the grid size
 * and starts visible screens after a short delay. The screen whose index matches frameLayout's
 * selected index is the current screen. refreshControls, sound, settings, playback and fisheye
 * actions all work on it. Lifecycle callbacks start, stop and release streams, and onBackPressed
 * saves the screen list and grid mode for the next launch. refreshPlayAllButtons derives
 * allPlayState from the real play states, and the play-all buttons toggle on that state.
 */
package com.hikvision.hikconnect.realplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.devicemgt.DeviceSettingActivity;
import com.hikvision.hikconnect.devicemgt.NonVideoDeviceInfoActivity;
import com.hikvision.hikconnect.devicemgt.guest.GuestSettingActivity;
import com.hikvision.hikconnect.remoteplayback.RemotePlayBackUtils;
import com.hikvision.hikconnect.share.ShareReceiveActivity;
import com.hikvision.hikconnect.widget.realplay.EzvizFrameLayout;
import com.hikvision.hikconnect.widget.realplay.ScreenFrameLayout;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.StopPreviewEvent;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.req.CameraIdInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.social.QuitInviteReq;
import com.videogo.restful.model.social.QuitInviteResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.CameraGroupManager;
import unnamed.CameraManager;
import unnamed.DeviceManager2;
import unnamed.LiveViewController;
import unnamed.LoadingDialog;
import unnamed.LocalDeviceManager3;
import unnamed.MemoryChannelManager;
import unnamed.MemoryChannelStore;
import unnamed.MultiSwitchPopup;
import unnamed.NetworkService;
import unnamed.PreferenceKey;
import unnamed.RealPlayerControl;
import unnamed.RealPlayerManager;

public class MultiRealPlayActivity extends RootActivity implements View.OnClickListener, RealFishEyeFragment.FishEyeModeListener {
    private static final String TAG = "MultiRealPlayActivity";
    /**
     * Index of the screen selected at start; the height of this child is also used as the row
     * height when the frame layout is resized.
     */
    private static final int CUR_FOCUS_SCREEN_INDEX = 0;
    /**
     * Holds the grid mode that was in effect before the latest setScreenMode run, because the
     * delayed runnable reads getDefaultMode before it switches.
     */
    public int screenMode = 4;
    public EzvizFrameLayout frameLayout;
    /**
     * Operation bar controller shared by all screens; refreshControls rebinds it to whichever
     * screen is selected.
     */
    public RealplayerOpControl opControl;
    /**
     * Last orientation applied by handleOrientation. It starts as portrait, so handleOrientation
     * does nothing when the new value equals it, and the first landscape value seen in onResume or
     * a config change hides the bars.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    TextView titleText;
    Button settingsButton;
    LinearLayout deleteLayout;
    /**
     * Holds one control per child of frameLayout, in child order. Lookups match
     * screenLayout.getScreenIndex() against frameLayout's selected index instead of relying on
     * list position.
     */
    public List<RealPlayerControl> screens = new ArrayList<>();
    /**
     * Filled by ButterKnife.bind in onCreate through the view binder; both views are shown or
     * hidden in handleOrientation and refreshControls.
     */
    @Bind(R.id.history_layout)
    View mHistoryView;
    @Bind(R.id.realplay_operate_bar)
    View mRealplayOperatorBar;
    private TextView devicePreviewText;
    private TextView multiButton;
    private TextView playAllButton;
    private TextView realPlayAllButton;
    private LinearLayout playbackLayout;
    private ImageButton playbackSmallButton;
    /**
     * Most recent popup opened from the multi button; kept so handleOrientation can dismiss it on
     * rotation.
     */
    private MultiSwitchPopup multiMenu;
    /**
     * Reads the saved screen list in onCreate and writes the current screens back in
     * onBackPressed.
     */
    private MemoryChannelStore playMemoryManager;
    private int allPlayState = 0; // 全部播放的状态，0为全开，即要打开所有通道的播放。1为全停，即要关闭所有通道的播放。
    /**
     * True until the first onResume has run. That first resume starts only the selected screen,
     * and while it is true setScreenMode applies its layout with no delay.
     */
    private boolean firstResume = true;
    /**
     * Set to false just before remote playback is opened from this screen; onStop sets it back to
     * true.
     */
    public boolean playbackPending = true;
    public Timer timer = new Timer();
    /**
     * Read by blinkTask: 0 means the next run calls play on every screen, 1 means it calls
     * stopPlay.
     */
    private int blinkState = 0;
    /**
     * Each run flips every screen between play and stopPlay and then toggles blinkState. The work
     * is posted to the UI thread because TimerTask runs on the Timer's own thread. It is cancelled
     * in onDestroy.
     */
    public TimerTask blinkTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < screens.size(); i++) {
                        RealPlayerControl myRealPlayer = screens.get(i);
                        if (blinkState == 0) {
                            myRealPlayer.play(null);
                        } else {
                            myRealPlayer.stopPlay();
                        }
                    }
                    if (blinkState == 0) {
                        blinkState = 1;
                    } else {
                        blinkState = 0;
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is shown, so live video is not cut
        // by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.multi_realplay_page);
        // Must follow setContentView, because the binder looks up history_layout and
        // realplay_operate_bar in the inflated content.
        ButterKnife.bind(this);
        // Registers onEventMainThread for StopPreviewEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        frameLayout = (EzvizFrameLayout) findViewById(R.id.frame_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        devicePreviewText = (TextView) findViewById(R.id.preview_device_text);
        settingsButton = (Button) findViewById(R.id.device_settings);
        playbackLayout = (LinearLayout) findViewById(R.id.realplay_playback_ly);
        playbackLayout.setOnClickListener(this);
        playbackSmallButton = (ImageButton) findViewById(R.id.realplay_playback_btn_small);
        playbackSmallButton.setOnClickListener(this);
        multiButton = (TextView) findViewById(R.id.multi_btn);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        playAllButton = (TextView) findViewById(R.id.play_all_btn);
        playAllButton.setOnClickListener(this);
        realPlayAllButton = (TextView) findViewById(R.id.realplayall_btn);
        realPlayAllButton.setOnClickListener(this);
        String deviceSerial = getIntent().getStringExtra("deviceSerial");
        // channelNo falls back to 1 when the extra is absent. An empty serial or a channel of zero
        // or less later marks a launch without a specific channel, which lets the grid mode grow
        // to fit the saved list.
        int channelNo = getIntent().getIntExtra("channelNo", 1);
        // opControl must exist before setScreenMode below, which calls exitPtzMode and other
        // opControl methods without a null check.
        opControl = new RealplayerOpControl(this, frameLayout);
        playMemoryManager = new MemoryChannelStore(this);
        ArrayList<MemoryChannel> memoryChannels = MemoryChannelManager.getInstance().getChannels();
        // Entries are matched to screens by position: extra entries past the screen count are
        // ignored, and screens past the entry count get controls with no camera, device or local
        // channel.
        List<MemoryChannelStore.ChannelInfo> channelInfos = playMemoryManager.getPlayMemoryList(memoryChannels, deviceSerial, channelNo);
        int channelsSize = channelInfos.size();
        int screenNum = frameLayout.getChildCount();
        // Screen indexes are assigned in a first pass, so every ScreenFrameLayout carries its
        // index before any control is built on it. getCurrentScreen, drag removal, stopOthers and
        // onActivityResult all match on that index.
        for (int i = 0; i < screenNum; i++) {
            ScreenFrameLayout layout = (ScreenFrameLayout) frameLayout.getChildAt(i);
            layout.setScreenIndex(i);
        }
        for (int i = 0; i < screenNum; i++) {
            boolean play = true;
            LiveViewController localControl = null;
            CameraInfoEx cameraInfo = null;
            DeviceInfoEx deviceInfo = null;
            // Screens without a stored entry keep play true and all three sources null, so they
            // start with playPending set but show no stream.
            if (i < channelsSize) {
                MemoryChannelStore.ChannelInfo channelInfo = channelInfos.get(i);
                play = channelInfo.selected;
                // Entries whose type is 35 are resolved through CameraManager by device id and
                // channel number, and their device by the camera's serial. Every other type goes
                // through LocalDeviceManager3 by database id.
                if (channelInfo.type == 35) {
                    cameraInfo = CameraManager.getInstance().getCamera(channelInfo.deviceId, channelInfo.channelNo);
                    // If the camera lookup fails, deviceInfo stays null as well, and the screen is
                    // built empty while still taking its playPending from the stored selected
                    // flag.
                    if (cameraInfo != null) {
                        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
                    }
                } else {
                    LocalDevice device = LocalDeviceManager3.getInstance().getDeviceById(channelInfo.deviceDbId);
                    // When the local device is gone, no LiveViewController is made and the screen
                    // gets no local controller.
                    if (device != null) {
                        LocalChannel channel = device.findChannel(channelInfo.channelType, channelInfo.channelNo);
                        // The local controller is built on the same ScreenFrameLayout that the
                        // RealPlayerControl below receives, so both drive one screen.
                        localControl = new LiveViewController(this,
                                (ScreenFrameLayout) frameLayout.getChildAt(i), frameLayout);
                        localControl.bindChannel(device, channel);
                    }
                }
            }
            RealPlayerControl myRealPlayer = new RealPlayerControl(
                    this,
                    cameraInfo,
                    deviceInfo,
                    (ScreenFrameLayout) frameLayout.getChildAt(i), frameLayout);
            myRealPlayer.localControl = localControl;
            screens.add(myRealPlayer);
            // playPending copies the stored selected flag. refreshQualityButton later restarts
            // only screens whose playPending is false, and the play-all handler flips it as it
            // stops or starts screens.
            if (play) {
                myRealPlayer.playPending=true;
            } else {
                myRealPlayer.playPending=false;
            }
        }
        // Selects screen 0 so getCurrentScreen returns a control when onResume and setScreenMode's
        // delayed runnable run.
        frameLayout.setSelectView(CUR_FOCUS_SCREEN_INDEX);
        // Starts from the grid size that onBackPressed saved last time.
        int mode = PreferenceKey.LAST_PLAYER_PORT.get();
        // Only for a launch without a specific channel, and only when the saved mode is smaller
        // than the channel count, the mode grows to the smallest of 1, 4, 9, 12 and 16 that holds
        // every channel. Example: saved 4 with 7 channels gives 9; with more than 16 channels it
        // is 16.
        if (Utils.isEmpty(deviceSerial) || channelNo <= 0) {
            if (mode < memoryChannels.size()) {
                if (memoryChannels.size() <= 16) {
                    int[] ports = new int[]{1, 4, 9, 12, 16};
                    for (int i = 0; i < ports.length; i++) {
                        if (ports[i] >= memoryChannels.size()) {
                            mode = ports[i];
                            break;
                        }
                    }
                } else {
                    mode = 16;
                }
            }
        }
        // A single true flag makes the delayed runnable reschedule the operate bar layout. With
        // only one flag, the fisheye branch, which needs a second flag, is skipped.
        setScreenMode(mode, true);
        // Frame height is the first child's height times ceil(sqrt(mode)). Example: a 200 px child
        // in mode 9 gives 3 rows, 600 px; mode 12 gives ceil(3.46) = 4 rows, 800 px.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (frameLayout.getChildAt(CUR_FOCUS_SCREEN_INDEX).getHeight() * Math.ceil(Math.sqrt(frameLayout.getDefaultMode())))));
        if (devicePreviewText != null) {
            devicePreviewText.setOnClickListener(this);
        }
        if (settingsButton != null) {
            settingsButton.setOnClickListener(this);
        }
        if (multiButton != null) {
            multiButton.setOnClickListener(this);
        }
        frameLayout.setDragListener(new EzvizFrameLayout.DragListener() {
            @Override
            public void onDragStarted() {
                // Locks the current orientation for the length of the drag and shows the delete
                // target; onDragFinished returns to sensor orientation and hides it again.
                lockOrientation();
                MultiRealPlayActivity.this.deleteLayout.setVisibility(View.VISIBLE);
                ((ImageView) MultiRealPlayActivity.this.deleteLayout.getChildAt(0)).setImageResource(R.drawable.dele_ico);
            }

            @Override
            public void onDragFinished() {
                MultiRealPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                MultiRealPlayActivity.this.deleteLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDragRemove(int screenIndex) {
                RealPlayerControl currentScreen = null;
                int screensSize = screens.size();
                // The whole list is scanned and the last control with a matching index wins; if
                // none matches, nothing is released but the UI updates below still run.
                for (int i = 0; i < screensSize; i++) {
                    RealPlayerControl playerControl = screens.get(i);
                    if (screenIndex == playerControl.screenLayout.getScreenIndex()) {
                        currentScreen = playerControl;
                    }
                }
                if (currentScreen != null) {
                    currentScreen.release();
                }
                if (opControl != null) {
                    // Only when the removed screen is the selected one are the operate bar,
                    // fisheye mode, settings button and title cleared, since they describe that
                    // screen.
                    if (frameLayout.getSelectedIndex() == screenIndex) {
                        opControl.setOperateBarVisibility(View.GONE);
                        opControl.exitFishEyeMode();
                        if (MultiRealPlayActivity.this.settingsButton != null) {
                            MultiRealPlayActivity.this.settingsButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (frameLayout.getSelectedIndex() == screenIndex) {
                    titleText.setText("");
                }
                // The removed screen may have been the only playable one, so the play-all buttons
                // are recomputed.
                refreshPlayAllButtons();
                MultiRealPlayActivity.this.deleteLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSingleTap(int screenIndex) {
                boolean allow = true;
                // In portrait a tap always may change selection. In other orientations the multi
                // popup is toggled first, and selection changes only when toggleMultiPopup returns
                // true.
                if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    allow = opControl.toggleMultiPopup();
                }
                // Tapping the already selected screen leaves fisheye, PTZ and sound untouched.
                if (allow && screenIndex != frameLayout.getSelectedIndex()) {
                    // Fisheye and PTZ are left before the selection moves so they do not carry
                    // over to the newly selected screen, whose controls and sound are then
                    // refreshed.
                    opControl.exitFishEyeMode();
                    opControl.exitPtzMode(false);
                    frameLayout.setSelectView(screenIndex);
                    refreshControls();
                    openCurrentSound();
                }
            }

            @Override
            public void onScreenDoubleTap() {
                RealPlayerControl currentScreen = getCurrentScreen();
                boolean matches = false;
                // A local screen matches when its decoder is fisheye and its playMode is 0. A
                // cloud screen matches when it supports fisheye and its correctMode is 0. Either
                // way the screen is reselected by its own index.
                if (currentScreen.hasLocalChannel()) {
                    if (currentScreen.localControl.decodeController.isFishEye() &&
                            currentScreen.localControl.playMode == 0) {
                        matches = true;
                        frameLayout.setSelectView(currentScreen.screenLayout.getScreenIndex());
                    }
                } else {
                    if (currentScreen.supportsFisheye() && currentScreen.correctMode == 0) {
                        matches = true;
                        frameLayout.setSelectView(currentScreen.screenLayout.getScreenIndex());
                    }
                }
                LogUtil.infoLog(TAG, "is4Ptz = " + matches);
                if (matches) {//进入鱼眼单矫模式
                    // Two true flags make setScreenMode's delayed runnable also switch the current
                    // screen into fisheye correction on top of the four-way grid.
                    setScreenMode(4, new boolean[]{true, true});
                } else {//单屏/四分屏模式回切
                    // A non-matching double tap goes to single-screen mode, unless the grid is
                    // already in mode 1, in which case no mode change happens.
                    if (frameLayout.getDefaultMode() != 1) {
                        setScreenMode(1, new boolean[]{true, true});
                    }
                }
                // Sound on the focused screen is reset: closeCurrentSound first, then
                // openCurrentSound reapplies it for the current selection.
                closeCurrentSound();
                openCurrentSound();
                // Rebinds opControl and the title bar after the possible mode change.
                refreshControls();
            }

            @Override
            public void onDragOutOfBounds() {
                ((ImageView) deleteLayout.getChildAt(0)).setImageResource(R.drawable.dele_in_ico);
            }

            @Override
            public void onDragBackInBounds() {
                ((ImageView) deleteLayout.getChildAt(0)).setImageResource(R.drawable.dele_ico);
            }
        });
    }

    /**
     * Fixes the requested orientation to the one currently shown and returns it.
     */
    private int lockOrientation() {
        int requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The first branch is taken when rotation 0 or 180 shows width at least height, or
        // rotation 90 or 270 shows height at least width, meaning the natural orientation is
        // landscape. Example: a phone at rotation 90 with width 1920 and height 1080 fails the
        // second clause, takes the portrait branch, and requests LANDSCAPE.
        if ((rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 || height <= width)
                && (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270 || width <= height)) {
            // natural orientation of the device is landscape
            switch (rotation) {
                case Surface.ROTATION_0:
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            // natural orientation of the device is portrait
            switch (rotation) {
                case Surface.ROTATION_0:
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        setRequestedOrientation(requested);
        return requested;
    }

    /**
     * Rebinds opControl to the selected screen, then sets the title, settings button, history view
     * and playback entry for one of three cases: cloud camera, local channel, or empty screen.
     */
    public final void refreshControls() {
        RealPlayerControl playInfo = getCurrentScreen();
        if (opControl != null) {
            opControl.bindPlayInfo(playInfo);
        }
        if (playInfo != null && playInfo.deviceInfo != null) {
            // Devices whose deviceCategory is "VIS" get no settings button and no playback entry.
            settingsButton.setVisibility("VIS".equals(playInfo.deviceInfo.deviceCategory) ? View.INVISIBLE : View.VISIBLE);

            playbackLayout.setVisibility("VIS".equals(playInfo.deviceInfo.deviceCategory) ? View.INVISIBLE : View.VISIBLE);
            // The playback entry is finally GONE for "VIS" devices and while opControl is in
            // small-screen layout, and VISIBLE otherwise, which replaces the visibility set on the
            // line before.
            if (!playInfo.deviceInfo.deviceCategory.equals("VIS") && !opControl.isSmallScreen) {
                playbackLayout.setVisibility(View.VISIBLE);
            } else {
                playbackLayout.setVisibility(View.GONE);
            }
        }
        if (playInfo != null && playInfo.cameraInfo != null) {
            mHistoryView.setVisibility(View.VISIBLE);
            titleText.setText(playInfo.cameraInfo.getCameraName());
            settingsButton.setVisibility(playInfo.deviceInfo == null || "VIS".equals(playInfo.deviceInfo.deviceCategory) ? View.INVISIBLE : View.VISIBLE);
            // A shared camera viewed with LOGIN_MODE other than 2 shows the delete background.
            // This matches onClick, where that same case asks to quit the share instead of opening
            // settings.
            if (playInfo.cameraInfo.isShared() && PreferenceKey.LOGIN_MODE.get() != 2) {
                settingsButton.setBackgroundResource(R.drawable.deletebtn_selector);
            } else {
                settingsButton.setBackgroundResource(R.drawable.common_title_setup_selector);
            }
        } else if (playInfo != null && playInfo.hasLocalChannel()) {
            // A local channel has history but never a settings button; its title is the channel
            // name.
            mHistoryView.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            titleText.setText(playInfo.localControl.channel.channelName);
        } else {
            // An empty screen hides history and settings and resets the settings background, so a
            // later camera screen starts from the default look.
            mHistoryView.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
            settingsButton.setBackgroundResource(R.drawable.common_title_setup_selector);
            titleText.setText("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout for the new orientation is applied first, and refreshControls then rebinds
        // the current screen on top of it.
        handleOrientation(newConfig.orientation);
        refreshControls();
        super.onConfigurationChanged(newConfig);
    }

    private void handleOrientation(int newOrientation) {
        // Nothing happens when the orientation is unchanged. This is why onResume can call this
        // unconditionally with the current configuration.
        if (orientation != newOrientation) {
            if (this.opControl != null) {
                this.opControl.releaseResources();
            }

            // Portrait restores the title and control layouts. History and operate bar appear only
            // when the current screen exists and has a camera or a local channel.
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (opControl != null) {
                    this.opControl.hideMultiPopup();
                    this.opControl.clearPtzAbility();
                    this.opControl.removeCollectLayout();
                }

                findViewById(R.id.multi_play_control_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.title_layout).setVisibility(View.VISIBLE);

                if (this.getCurrentScreen() == null || this.getCurrentScreen().cameraInfo == null && !this.getCurrentScreen().hasLocalChannel()) {
                    mHistoryView.setVisibility(View.INVISIBLE);
                    mRealplayOperatorBar.setVisibility(View.INVISIBLE);
                } else {
                    mHistoryView.setVisibility(View.VISIBLE);
                    mRealplayOperatorBar.setVisibility(View.VISIBLE);
                }

                // In PTZ mode the expanded PTZ layout is made visible again when returning to
                // portrait.
                if (opControl != null && opControl.isPtzMode) {
                    opControl.mRealPlayExpandLy.setVisibility(View.VISIBLE);
                }
            } else {
                // Landscape hides the title, control layout, operate bar and history, leaving the
                // screens as the main content, and toggles the multi popup.
                if (opControl != null) {
                    opControl.toggleMultiPopup();
                }

                findViewById(R.id.multi_play_control_layout).setVisibility(View.GONE);
                mRealplayOperatorBar.setVisibility(View.GONE);
                mHistoryView.setVisibility(View.GONE);
                findViewById(R.id.title_layout).setVisibility(View.GONE);
            }

            // The new orientation is stored and passed to frameLayout before the resize, so
            // layoutScreens uses it.
            orientation = newOrientation;
            frameLayout.setmOrientation(newOrientation);
            if (this.opControl != null) {
                this.opControl.updateMultiFrameButton();
            }
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (frameLayout.getChildAt(CUR_FOCUS_SCREEN_INDEX).getHeight() * Math.ceil(Math.sqrt(frameLayout.getDefaultMode())))));
            frameLayout.layoutScreens();
            int screensSize = screens.size();
            for (int i = 0; i < screensSize; i++) {
                RealPlayerControl screen = screens.get(i);
                // Every screen's camera popup is dismissed on rotation, along with the multi menu
                // below.
                if (screen.cameraPopup != null) {
                    screen.cameraPopup.dismiss();
                }
            }

            opControl.onWindowChange(frameLayout.getDefaultMode());
            if (multiMenu != null) {
                multiMenu.dismiss();
            }
        }
    }

    /**
     * Returns the control whose screen index equals frameLayout's selected index, or null when no
     * screen matches, for example when the list is empty.
     */
    final RealPlayerControl getCurrentScreen() {
        int screensSize = screens.size();
        for (int i = 0; i < screensSize; i++) {
            RealPlayerControl screen = screens.get(i);
            if (frameLayout.getSelectedIndex() == screen.screenLayout.getScreenIndex()) {
                return screen;
            }
        }
        return null;
    }

    public final void openCurrentSound() {
        RealPlayerControl currentScreen = getCurrentScreen();
        // Does nothing while sound is disabled in AppConfig. Otherwise a local channel opens sound
        // through its controller, and a cloud screen only when its player exists.
        if (AppConfig.getInstance().soundEnabled) {
            if (currentScreen.hasLocalChannel()) {
                currentScreen.localControl.openSound();
            } else if (currentScreen != null && currentScreen.player != null) {
                currentScreen.player.openSound();
            }
        }
    }

    public final void closeCurrentSound() {
        // Only a cloud player's sound is closed here; a local channel's sound is not touched by
        // this method.
        if (AppConfig.getInstance().soundEnabled) {
            if (getCurrentScreen() != null && getCurrentScreen().player != null) {
                getCurrentScreen().player.closeSound();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the key that a password dialog's Forget password brought back, for the screen it asked on
        if (requestCode == 35 && resultCode == RESULT_OK) {
            for (RealPlayerControl screen : screens) {
                // A missing screen_index extra reads as -1, which matches no screen, so such a
                // result changes nothing.
                if (screen.screenLayout.getScreenIndex() == data.getIntExtra("screen_index", -1)) {
                    screen.takeEncryptKey(data.getStringExtra("encryptKey"));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        int screensSize = screens.size();
        // On the first resume only the selected screen starts. Other screens are prepared but not
        // started: local ones show their play button, and cloud ones get a player when their
        // playState is neither 1 nor 3 and both camera and device are known.
        if (firstResume) {
            for (int i = 0; i < screensSize; i++) {
                if (screens.get(i).screenLayout.getScreenIndex() == frameLayout.getSelectedIndex()) {
                    screens.get(i).play(null);
                } else {
                    RealPlayerControl currentScreen = screens.get(i);
                    if (currentScreen.hasLocalChannel()) {
                        currentScreen.localControl.playWindow.showPlayButton();
                    } else if (currentScreen.playState != 1
                            && currentScreen.playState != 3
                            && currentScreen.cameraInfo != null
                            && currentScreen.deviceInfo != null) {
                        // A camera that no longer exists notifies the screen's listener, if set,
                        // and shows the not-exist state instead of preparing a player.
                        if (!currentScreen.cameraInfo.exists()) {
                            if (currentScreen.listener != null) {
                                currentScreen.listener.onCameraNotExist(currentScreen.screenLayout.getScreenIndex());
                            }
                            currentScreen.showDeviceNotExist();
                        } else if (!ConnectionDetector.isNetworkAvailable(currentScreen.activity)) {
                            Utils.showToast(currentScreen.activity, R.string.realplay_play_fail_becauseof_network);
                        } else {
                            // Prepares without playing: scale reset to 1, status and playState
                            // set, play-all buttons refreshed, and a player created with fisheye
                            // enabled when the device reports support_fisheye_mode 1. Handler,
                            // camera and surface are then attached.
                            currentScreen.scale = 1.0f;
                            currentScreen.setStatus(3);
                            currentScreen.playState = 2;
                            currentScreen.activity.refreshPlayAllButtons();
                            currentScreen.player = new RealPlayerManager(currentScreen.activity, currentScreen.deviceInfo != null && currentScreen.deviceInfo.getSupportInt("support_fisheye_mode") == 1);
                            currentScreen.player.setHandler(currentScreen.handler);
                            currentScreen.player.setCameraInfo(currentScreen.cameraInfo, currentScreen.deviceInfo);
                            currentScreen.player.setPlaySurface(currentScreen.surfaceHolder);
                        }
                    }
                }
            }
            firstResume = false;
        } else {
            // Later resumes restart every visible screen, matching onStop, which stopped them.
            for (int i = 0; i < screensSize; i++) {
                if (screens.get(i).screenLayout.getVisibility() == View.VISIBLE) {
                    screens.get(i).play(null);
                }
            }
        }

        refreshControls();
        refreshQualityButton();

        // Applies any rotation that happened while the activity was in the background; this is a
        // no-op when the orientation is unchanged.
        handleOrientation(getResources().getConfiguration().orientation);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        int screensSize = screens.size();
        // Only visible screens are stopped here, because setScreenMode already stops and hides
        // capture on screens left hidden by the grid size.
        for (int i = 0; i < screensSize; i++) {
            if (screens.get(i).screenLayout.getVisibility() == View.VISIBLE) {
                screens.get(i).stopPlay();
                screens.get(i).hideCapture();
            }
        }

        if (!playbackPending) {
            playbackPending = true;
        }
    }

    @Override
    public void onBackPressed() {
        int screensSize = screens.size();
        // Every screen is stopped and its capture hidden; hidden screens are also released, and
        // every local controller is released.
        for (int i = 0; i < screensSize; i++) {
            screens.get(i).stopPlay();
            screens.get(i).hideCapture();
            if (screens.get(i).screenLayout.getVisibility() != View.VISIBLE) {
                screens.get(i).release();
            }

            if (screens.get(i).hasLocalChannel()) {
                screens.get(i).localControl.release();
            }
        }
        if (opControl != null) {
            opControl.stopClockTimers();
            opControl.releaseResources();
            opControl.hideMultiPopup();
        }
        if (playMemoryManager != null) {
            // Saves the current screens so the next onCreate can rebuild them through
            // getPlayMemoryList.
            playMemoryManager.addPlayMemoryList(screens);
        }
        // The grid size saved here is the starting mode read in the next onCreate.
        PreferenceKey.LAST_PLAYER_PORT.set(frameLayout.getDefaultMode());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the blink task and its timer and drops the EventBus registration made in onCreate.
        blinkTask.cancel();
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_device_text: {
                // The preview text acts as back, so it goes through the same stop, release and
                // save steps.
                this.onBackPressed();
                break;
            }
            case R.id.device_settings: {
                RealPlayerControl myRealPlayer = this.getCurrentScreen();
                // Nothing happens when the selected screen has no device, which covers empty and
                // local-channel screens.
                if (myRealPlayer != null && myRealPlayer.deviceInfo != null) {
                    // A shared camera with LOGIN_MODE other than 2 asks before quitting the
                    // share. Only the positive button runs RemoveCameraTask.
                    if (myRealPlayer.cameraInfo.isShared() && PreferenceKey.LOGIN_MODE.get() != 2) {
                        //分享退出询问框
                        (new AlertDialog.Builder(this)).setTitle(R.string.share_quit_dialog_title).setMessage(R.string.share_quit_dialog_msg).
                                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The task gets the screen captured when settings was pressed,
                                // even if the selection changes while the dialog is open.
                                new RemoveCameraTask().execute(new RealPlayerControl[]{myRealPlayer});
                            }
                        }).create().show();
                    } else {
                        DeviceInfoEx deviceInfo = myRealPlayer.deviceInfo;
                        // Logs a settings event before choosing which page to open.
                        HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_setting);
                        // The remaining cases route by the "invite_infos" serial first, then by
                        // camera model and LOGIN_MODE. Non-camera devices open the info page
                        // only when LOGIN_MODE is 1.
                        if (deviceInfo.getDeviceSerial().equals("invite_infos")) {
                            Intent shareIntent = new Intent(this, ShareReceiveActivity.class);
                            this.startActivity(shareIntent);
                        } else if (deviceInfo.getEnumModel().isCamera() && PreferenceKey.LOGIN_MODE.get() != 2) {
                            Intent deviceIntent = new Intent(this, DeviceSettingActivity.class);
                            deviceIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                            this.startActivity(deviceIntent);
                        } else if (deviceInfo.getEnumModel().isCamera() && PreferenceKey.LOGIN_MODE.get() == 2) {
                            Intent deviceIntent = new Intent(this, GuestSettingActivity.class);
                            deviceIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                            this.startActivity(deviceIntent);
                        } else if (PreferenceKey.LOGIN_MODE.get() == 1) {
                            HikStat.onEvent(this, HikAction.ACTION_MYCAMERALIST_moreinfo);
                            Intent deviceIntent = new Intent(this, NonVideoDeviceInfoActivity.class);
                            deviceIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                            this.startActivity(deviceIntent);
                        } else {
                            Intent deviceIntent = new Intent(this, GuestSettingActivity.class);
                            deviceIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceId());
                            this.startActivity(deviceIntent);
                        }
                    }
                }
                break;
            }
            case R.id.play_all_btn:
            // Both play-all buttons share this handler. allPlayState 1 stops every visible screen
            // that is online or local, and 0 starts them. refreshPlayAllButtons at the end
            // recomputes the state from the real play states, so the value set here can be
            // overwritten.
            case R.id.realplayall_btn: {
                int screensSize;
                int i;
                if (allPlayState == 1) {
                    allPlayState = 0;
                    screensSize = screens.size();

                    for (i = 0; i < screensSize; ++i) {
                        RealPlayerControl screen = screens.get(i);
                        if (screen.screenLayout.getVisibility() != View.INVISIBLE && screen.screenLayout.getVisibility() != View.GONE &&
                                (screen.deviceInfo != null && screen.deviceInfo.isOnline() || screen.hasLocalChannel())) {
                            // Cloud screens in playState 3 or 1 are stopped and marked
                            // playPending; local screens stop live view and are marked the same
                            // way.
                            if (screen.playState == 3 ||
                                    screen.playState == 1) {
                                screen.stopPlay();
                                screen.playPending=true;
                            }

                            if (screen.hasLocalChannel()) {
                                screen.localControl.stopLiveView();
                                screen.playPending=true;
                            }
                        }
                    }
                } else if (allPlayState == 0) {
                    allPlayState = 1;
                    screensSize = screens.size();

                    for (i = 0; i < screensSize; ++i) {
                        RealPlayerControl screen = screens.get(i);
                        if (screen.screenLayout.getVisibility() != View.INVISIBLE && screen.screenLayout.getVisibility() != View.GONE &&
                                (screen.deviceInfo != null && screen.deviceInfo.isOnline() || screen.hasLocalChannel())) {
                            // Cloud screens in playState 2, 4 or 0 start streaming; local screens
                            // start live view and clear playPending.
                            if (screen.playState == 2 ||
                                    screen.playState == 4 ||
                                    screen.playState == 0) {
                                screen.playStream(null,false);
                            }

                            if (screen.hasLocalChannel()) {
                                screen.localControl.startLiveView();
                                screen.playPending=false;
                            }
                        }
                    }
                }
                refreshPlayAllButtons();
                break;
            }
            case R.id.multi_btn: {
                // A new popup is built on each press and kept in multiMenu so handleOrientation
                // can dismiss it.
                multiMenu = new MultiSwitchPopup(this, multiButton, frameLayout, opControl);
                multiMenu.show();
                break;
            }
            case R.id.realplay_playback_ly: {
                RealPlayerControl currentScreen = this.getCurrentScreen();
                if (currentScreen != null) {
                    // Without a device, a local channel opens the main activity on its playback
                    // fragment and any other screen does nothing. With a device, every screen is
                    // stopped before remote playback opens for the camera's channel.
                    if (currentScreen.deviceInfo == null) {
                        if (currentScreen.hasLocalChannel()) {
                            Intent pack = new Intent();
                            pack.setClass(this, com.elvoro.iVMS.ui.control.main.RootActivity.class);
                            pack.putExtra("switch_to_fragment", BaseFragment.MODE_PLAYBACK);
                            pack.putExtra("ChannelListPlayBack", true);
                            startActivity(pack);
                        }
                        break;
                    }

                    playbackPending = false;
                    // -1 matches no screen, since indexes start at 0, so every screen is stopped
                    // and its capture hidden.
                    stopOthers(-1);
                    RemotePlayBackUtils.openPlayBack(this, currentScreen.deviceInfo, currentScreen.cameraInfo.getChannelNo());
                }
                break;
            }
            case R.id.realplay_playback_btn_small: {
                RealPlayerControl currentScreen = this.getCurrentScreen();
                // Same routing as the playback layout, entered from the small button: cloud
                // screens open remote playback after stopping all screens, and local channels open
                // the playback fragment.
                if (currentScreen != null && currentScreen.deviceInfo != null) {
                    playbackPending = false;
                    stopOthers(-1);
                    RemotePlayBackUtils.openPlayBack(this, currentScreen.deviceInfo, currentScreen.cameraInfo.getChannelNo());
                } else if (currentScreen.hasLocalChannel()) {
                    Intent pack = new Intent();
                    pack.setClass(this, com.elvoro.iVMS.ui.control.main.RootActivity.class);
                    pack.putExtra("switch_to_fragment", BaseFragment.MODE_PLAYBACK);
                    pack.putExtra("ChannelListPlayBack", true);
                    startActivity(pack);
                }
            }
        }
    }

    /**
     * Stops and hides capture on every screen except the one whose index equals screenIndex.
     */
    public final void stopOthers(int screenIndex) {
        int screensSize = screens.size();
        for (int i = 0; i < screensSize; i++) {
            if (screens.get(i).screenLayout.getScreenIndex() != screenIndex) {
                screens.get(i).stopPlay();
                screens.get(i).hideCapture();
            }
        }
    }

    /**
     * The first updateFec flag reschedules the operate bar layout and the second switches the
     * current screen into fisheye correction. The switch runs in a delayed runnable, 0 ms on the
     * first resume and 100 ms after, and frames frozen here are restored 500 ms later.
     */
    public final void setScreenMode(final int mode, final boolean... updateFec) {
        int screensSize = screens.size();
        for (int i = 0; i < screensSize; i++) {
            RealPlayerControl myRealPlayer = screens.get(i);
            ScreenFrameLayout screenFrame = myRealPlayer.screenLayout;
            // Visible non-fisheye screens are frozen during the switch; the second runnable calls
            // restoreFrame on the same set.
            if(screenFrame.getVisibility() == View.VISIBLE && !myRealPlayer.supportsFisheye()) {
                myRealPlayer.freezeFrame();
            }
            // Visible local fisheye screens get pendingStart cleared before the switch.
            if (screenFrame.getVisibility() == View.VISIBLE && myRealPlayer.hasLocalChannel() && myRealPlayer.localControl.decodeController.isFishEye()) {
                myRealPlayer.localControl.pendingStart=false;
            }
        }
        // PTZ, fisheye, PTZ abilities and the collect layout are cleared before any mode change,
        // so no screen keeps them across it.
        this.opControl.exitPtzMode(true);
        this.opControl.exitFishEyeMode();
        this.opControl.clearPtzAbility();
        this.opControl.removeCollectLayout();

        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // The fisheye branch runs only when two or more flags are passed and the second is
                // true, as with the double tap call.
                if( updateFec != null && updateFec.length > 1 && updateFec[1]) {
                    RealPlayerControl currentScreen = getCurrentScreen();
                    if(currentScreen.hasLocalChannel() && currentScreen.localControl.decodeController.isFishEye()) {
                        LiveViewController localControl = currentScreen.localControl;
                        // A local fisheye screen gets playMode -1 and streamMode 3 pushed to its
                        // decoder and fec mode 25 on the frame. Every child shows its
                        // single_preview_operate view, and opControl enters fisheye with that
                        // playMode.
                        localControl.playMode = -1;
                        localControl.streamMode = 3;
                        localControl.decodeController.setFishEyeMode(localControl.streamMode, localControl.playMode);
                        frameLayout.setFecMode(25);
                        for(int i = 0; i < frameLayout.getChildCount(); ++i) {
                            ScreenFrameLayout v = (ScreenFrameLayout)frameLayout.getChildAt(i);
                            View vv = v.findViewById(R.id.single_preview_operate);
                            vv.setVisibility(View.VISIBLE);
                        }

                        MultiRealPlayActivity.this.opControl.scheduleButtonLayout(true);

                        MultiRealPlayActivity.this.opControl.enterFishEyeMode(localControl.playMode);
                    } else if (currentScreen.supportsFisheye() && currentScreen.correctMode != 1) {
                        currentScreen.correctMode = 1;
                        currentScreen.placeMode = 3;
                        for(int i = 0; i < frameLayout.getChildCount(); ++i) {
                            ScreenFrameLayout v = (ScreenFrameLayout)frameLayout.getChildAt(i);
                            View vv = v.findViewById(R.id.single_preview_operate);
                            vv.setVisibility(View.VISIBLE);
                        }

                        frameLayout.setSelectView(currentScreen.screenLayout.getScreenIndex());

                        frameLayout.setFecMode(25);
                        currentScreen.player.fecPlayer.setSurfaceHolder(0, currentScreen.surfaceView.getHolder());
                        currentScreen.player.fecPlayer.openFec(currentScreen.correctMode, currentScreen.placeMode);
                        opControl.scheduleButtonLayout(true);
                        opControl.enterFishEyeMode(currentScreen.correctMode);
                    }
                }

                // Records the outgoing mode before switching; a mode outside 1, 4, 9, 12 and 16
                // leaves the layout's mode as it was.
                screenMode = MultiRealPlayActivity.this.frameLayout.getDefaultMode();
                switch (mode) {
                    case 1: {
                        frameLayout.setDefaultMode(1);
                        // Single-screen mode uses a plain colour for the selection frame, while
                        // the grid modes use the solid frame drawable.
                        frameLayout.setSelectFrameColor(R.color.preview_surface_color);
                        break;
                    }
                    case 4: {
                        frameLayout.setDefaultMode(4);
                        frameLayout.setSelectFrameColor(R.drawable.ezviz_frame_solid);
                        break;
                    }
                    case 9: {
                        frameLayout.setDefaultMode(9);
                        frameLayout.setSelectFrameColor(R.drawable.ezviz_frame_solid);
                        break;
                    }
                    case 12: {
                        frameLayout.setDefaultMode(12);
                        frameLayout.setSelectFrameColor(R.drawable.ezviz_frame_solid);
                        break;
                    }
                    case 16: {
                        frameLayout.setDefaultMode(16);
                        frameLayout.setSelectFrameColor(R.drawable.ezviz_frame_solid);
                    }
                }

                if(updateFec != null && updateFec.length > 0 && updateFec[0]) {
                    opControl.scheduleButtonLayout(opControl.canShowOperateBar());
                }
                opControl.onWindowChange(frameLayout.getDefaultMode());
                // Visible screens play and hidden ones stop and hide capture, so the grid size
                // decides how many streams run. The selected screen also refreshes its control
                // status.
                for (int i = 0; i < screens.size(); i++) {
                    RealPlayerControl myRealPlayer = screens.get(i);
                    ScreenFrameLayout screenFrame = myRealPlayer.screenLayout;
                    if (screenFrame.getScreenIndex() == frameLayout.getSelectedIndex()) {
                        myRealPlayer.refreshControlStatus();
                    }
                    if(screenFrame.getVisibility() == View.VISIBLE) {
                        myRealPlayer.play(null);
                        LogUtil.infoLog(TAG, "startRealPlay = " + screenFrame.getScreenIndex());
                    } else {
                        LogUtil.infoLog(TAG, "stopRealPlay = " + screenFrame.getScreenIndex());
                        myRealPlayer.stopPlay();
                        myRealPlayer.hideCapture();
                    }
                }

                // Screens are laid out after the play calls, then the frame buttons, quality
                // button and play-all buttons are updated for the new mode.
                frameLayout.layoutScreens();
                if(opControl != null) {
                    opControl.updateMultiFrameButton();
                    opControl.switchToSmallScreen();
                }
                refreshQualityButton();
                refreshPlayAllButtons();
            }
        }, firstResume ? 0L : 100L);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Visibility is checked again here, so screens hidden by the switch are not
                // restored.
                for (int i = 0; i < screens.size(); i++) {
                    RealPlayerControl myRealPlayer = screens.get(i);
                    if(myRealPlayer.screenLayout.getVisibility() == View.VISIBLE && !myRealPlayer.supportsFisheye()) {
                        myRealPlayer.restoreFrame();
                    }
                }
            }
        }, 500L);
    }

    public final void refreshQualityButton() {
        // In modes other than 1 and 4 the quality button is disabled and every visible screen
        // falls back to its default level. A cloud screen needs a player, a nonzero video level,
        // and a level list whose first entry is nonzero, for example "1-2". It is restarted only
        // when playPending is false.
        if (this.frameLayout.getDefaultMode() != 4 && this.frameLayout.getDefaultMode() != 1) {
            if (this.opControl != null) {
                this.opControl.mRealPlayQualityBtn.setEnabled(false);
            }

            for (int i = 0; i < this.screens.size(); i++) {
                RealPlayerControl myRealPlayer = this.screens.get(i);
                if (myRealPlayer.player != null && myRealPlayer.cameraInfo != null && myRealPlayer.screenLayout.getVisibility() == View.VISIBLE
                        && myRealPlayer.cameraInfo.getVideoLevel() != 0) {
                    String[] profileStrs = myRealPlayer.cameraInfo.getVideoLevelList().split("-");
                    if (profileStrs.length > 0 && Integer.parseInt(profileStrs[0]) != 0) {
                        myRealPlayer.playerHelper.updateDefaultStreamLevel(myRealPlayer.player);
                        if (!myRealPlayer.playPending) {
                            myRealPlayer.stopPlay();
                            myRealPlayer.play(null);
                        }
                    }
                } else if (myRealPlayer.hasLocalChannel()) {
                    LogUtil.debugLog(TAG, "码流自动切换到流畅");
                    myRealPlayer.localControl.modifyQuality(null, this.opControl.mRealPlayQualityBtn);
                }
            }
        } else if (this.opControl != null) {
            if (this.opControl.mRealPlayQualityBtn != null) {
                this.opControl.mRealPlayQualityBtn.setEnabled(true);
            }
            this.opControl.refreshQualityButton();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Every screen except the selected one is stopped, hidden and marked playPending, then a
        // dialog explains why.
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).screenLayout.getScreenIndex() != frameLayout.getSelectedIndex()) {
                screens.get(i).playPending = true;
                screens.get(i).stopPlay();
                screens.get(i).hideCapture();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.multi_low_memory));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!MultiRealPlayActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Collects the cameras of visible screens in list order; empty, hidden and local-channel
     * screens are skipped, so the result may be empty.
     */
    public final ArrayList<CameraInfoEx> getVisibleCameras() {
        int i = 0;
        int screensSize = this.screens.size();
        ArrayList<CameraInfoEx> cameras = new ArrayList<>();

        while (true) {
            if (i >= screensSize) {
                return cameras;
            }

            RealPlayerControl playInfo = this.screens.get(i);
            if (playInfo != null && playInfo.cameraInfo != null && playInfo.screenLayout.getVisibility() == View.VISIBLE) {
                cameras.add(playInfo.cameraInfo);
            }

            ++i;
        }
    }

    /**
     * Collects the channels of visible local screens in list order; cloud, hidden and empty
     * screens are skipped.
     */
    public final ArrayList<LocalChannel> getVisibleLocalChannels() {
        int i = 0;
        int screensSize = this.screens.size();
        ArrayList<LocalChannel> localChannels = new ArrayList<>();

        while (true) {
            if (i >= screensSize) {
                return localChannels;
            }

            RealPlayerControl playInfo = this.screens.get(i);
            if (playInfo != null && playInfo.hasLocalChannel() && playInfo.screenLayout.getVisibility() == View.VISIBLE) {
                localChannels.add(playInfo.localControl.channel);
            }

            ++i;
        }
    }

    public final void refreshPlayAllButtons() {
        // Mode 1 disables both buttons. Otherwise they are enabled when at least one visible
        // screen is local, or is a cloud screen whose device is online and whose playState is not
        // 5.
        if (this.frameLayout.getDefaultMode() != 1) {
            boolean hasPlayInfo = false;

            int i;
            RealPlayerControl screen;
            for (i = 0; i < this.screens.size(); i++) {
                screen = this.screens.get(i);
                if ((screen.deviceInfo != null && screen.screenLayout.getVisibility() == View.VISIBLE || screen.hasLocalChannel()) &&
                        screen.screenLayout.getVisibility() == View.VISIBLE && (screen.hasLocalChannel() || screen.deviceInfo != null) && (screen.hasLocalChannel() || screen.deviceInfo.isOnline() && screen.playState != 5)) {
                    hasPlayInfo = true;
                    break;
                }
            }

            if (hasPlayInfo) {
                this.playAllButton.setEnabled(true);
                this.realPlayAllButton.setEnabled(true);
                boolean isAllPlay = true;

                // All-play fails on the first visible local screen whose status is null, IDLE,
                // STARTFAIL or STOPING, or the first visible online cloud screen in playState 2, 4
                // or 0. Example: two visible online cloud screens in states 1 and 2 give false, so
                // the play icon shows and allPlayState becomes 0.
                for (i = 0; i < this.screens.size(); ++i) {
                    screen = this.screens.get(i);
                    if (screen.screenLayout.getVisibility() == View.VISIBLE && (screen.hasLocalChannel() || screen.deviceInfo != null && screen.deviceInfo.isOnline())) {
                        if (screen.hasLocalChannel()) {
                            PCCmd.CommandStatus status = screen.localControl.getPlayStatus();
                            if (status == null || status == PCCmd.CommandStatus.IDLE || status == PCCmd.CommandStatus.STARTFAIL || status == PCCmd.CommandStatus.STOPING) {
                                isAllPlay = false;
                                break;
                            }
                        } else if (screen.playState == 2 ||
                                screen.playState == 4 ||
                                screen.playState == 0) {
                            isAllPlay = false;
                            break;
                        }
                    }
                }

                LogUtil.debugLog("MultiRealPlayActivity", "isAllPlay = " + isAllPlay);

                if (isAllPlay) {
                    this.playAllButton.setBackgroundResource(R.drawable.all_pause_selector);
                    this.realPlayAllButton.setBackgroundResource(R.drawable.all_pause_selector);
                    this.allPlayState = 1;
                } else {
                    this.playAllButton.setBackgroundResource(R.drawable.all_play_selector);
                    this.realPlayAllButton.setBackgroundResource(R.drawable.all_play_selector);
                    this.allPlayState = 0;
                }

                return;
            }

            this.playAllButton.setEnabled(false);
            this.realPlayAllButton.setEnabled(false);
        } else {
            this.playAllButton.setEnabled(false);
            this.realPlayAllButton.setEnabled(false);
        }
    }

    /**
     * Fisheye fragment callback: the new light and place modes go to the selected screen's local
     * controller or cloud player, and a fisheye change also reschedules the operate bar layout.
     */
    @Override
    public void onModeChanged(int lightMode, int placeMode, boolean fishEye) {
        RealPlayerControl currentScreen = getCurrentScreen();
        if(currentScreen.hasLocalChannel()) {
            currentScreen.localControl.applyStreamMode(lightMode, placeMode);
        } else {
            currentScreen.setModes(lightMode, placeMode, true);
        }
        if(fishEye) {
            opControl.scheduleButtonLayout(opControl.canShowOperateBar());
        }
    }

    /**
     * Quits a shared camera on the server, then removes it locally and releases its screen. If no
     * devices remain, the activity leaves through onBackPressed.
     */
    final class RemoveCameraTask extends HikAsyncTask<RealPlayerControl, Void, Boolean> {
        private RealPlayerControl currentScreen;
        private String cameraId;
        private String deviceSerial;
        private LoadingDialog progressDialog = null;

        private RemoveCameraTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The loading dialog cannot be cancelled, so the user waits until onPostExecute
            // dismisses it.
            this.progressDialog = new LoadingDialog(MultiRealPlayActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected final Boolean doInBackground(RealPlayerControl... params) {
            // Returns false without a request when no screen is passed, or when the camera id or
            // device serial is empty.
            if (params == null) {
                return Boolean.valueOf(false);
            } else {
                this.currentScreen = params[0];
                this.cameraId = this.currentScreen.cameraInfo.getCameraId();
                this.deviceSerial = this.currentScreen.cameraInfo.getDeviceSerial();
                if (!TextUtils.isEmpty(this.cameraId) && !TextUtils.isEmpty(this.deviceSerial)) {
                    try {
                        NetworkService networkService = NetworkService.getInstance();
                        String cameraId = this.cameraId;
                        CameraIdInfo cameraIdInfo = new CameraIdInfo();
                        cameraIdInfo.setCameraId(cameraId);
                        // A null result or a VideoGoNetSDKException both end as false, which
                        // onPostExecute reports with the quit-failed toast.
                        Boolean result = (Boolean) networkService.netSdk.apiClient.post(
                                new QuitInviteReq().buidParams(cameraIdInfo), "/api/invite/quit", new QuitInviteResp());
                        if (result != null) {
                            return result;
                        }
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    }

                    return Boolean.valueOf(false);
                } else {
                    return Boolean.valueOf(false);
                }
            }
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            // On success the camera is deleted locally, and the device is removed from its group
            // once no cameras remain under its serial. The screen is then released.
            if (result != null && result) {
                try {
                    CameraManager.getInstance().deleteAddedCamera(this.deviceSerial, this.cameraId);
                    CameraManager.getInstance().getCameras(this.deviceSerial);
                    if (CameraManager.getInstance().getCameras(this.deviceSerial).size() <= 0) {
                        CameraGroupManager.getInstance().removeDevice(this.deviceSerial);
                    }

                    this.currentScreen.release();
                    // With no devices left there is nothing to show, so the activity goes back
                    // through the usual cleanup.
                    if (DeviceManager2.getInstance().getDeviceList().size() == 0) {
                        MultiRealPlayActivity.this.onBackPressed();
                    }
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    MultiRealPlayActivity.this.showToastRes(R.string.share_quit_failed);
                }
            } else {
                MultiRealPlayActivity.this.showToastRes(R.string.share_quit_failed);
            }

        }
    }

    /**
     * EventBus calls this on the main thread for StopPreviewEvent. Only visible screens are
     * stopped, and playPending is left unchanged.
     */
    public void onEventMainThread(StopPreviewEvent event) {
        int size = screens.size();
        for (int i = 0; i < size; ++i) {
            if (screens.get(i).screenLayout.getVisibility() == View.VISIBLE) {
                screens.get(i).stopPlay();
            }
        }
    }
}
