/*
 * Drives one live-view player for the video intercom screen. startPlay builds a RealPlayerManager
 * on a copy of the camera info, gives it the Handler below, and starts it through
 * RealPlayerHelper. The player then reports back with message codes. The Handler turns those codes
 * into loading percentages, a playing state with sound applied, or a failure path that stops
 * playback, shows a message and may refresh device info on a background thread. playState blocks
 * duplicate starts, and the SurfaceHolder callbacks keep the player's surface in step with the
 * view's surface lifecycle.
 */
package com.hikvision.hikconnect.pre.videointercom;

import android.app.Activity;
import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import unnamed.AppConfig;
import unnamed.DeviceManager2;
import unnamed.RealPlayState;
import unnamed.RealPlayerManager;

/**
 * 视频对讲播放界面的SurfaceView控制 主要提供给视频对讲使用
 */
public class VideoIntercomPlayControl implements SurfaceHolder.Callback,
    View.OnClickListener {
    /**
     * 播放状态接口
     */
    public interface PlayStateListener {
        /**
         * 开始播放
         */
        void onPlayStart();

        /**
         * 结束播放
         */
        void onPlayStop();
    }

    /**
     * 对讲监听
     */
    public interface IntercomListener {
        /**
         * 对讲结束
         */
        void onTalkStopped();

        /**
         * 对讲失败
         */
        void onTalkFailed();
    }

    private static final String TAG = VideoIntercomPlayControl.class.getName();
    private SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView = null;
    TextView loadingText;
    private LinearLayout loadingLayout;
    private TextView failureText;
    private TextView noVideoText;

    //处理返回数据
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 播放成功设置播放成功状态
                case 102:
                    HikStat.onEvent(6001, 1, System.currentTimeMillis(),
                        0);
                    // State 3 makes startPlay ignore further starts, and only in this state does
                    // resetAfterTalk reapply the sound setting.
                    playState = 3;
                    // Sound follows the global setting on every successful start.
                    if (AppConfig.getInstance().soundEnabled) {
                        player.openSound();
                    } else {
                        player.closeSound();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    break;
                // 播放失败
                case 103:
                    int errorCode = msg.arg1;
                    int what = msg.arg2;
                    handlePlayFail(errorCode);
                    break;
                // 加载进度
                case 124:
                    // Each loading stage has a fixed base percent: codes 124, 125 and 126 give 25,
                    // 50 and 75.
                    showLoadingPercent(25);
                    break;
                case 125:
                    showLoadingPercent(50);
                    break;
                case 126:
                    showLoadingPercent(75);
                    break;
                // Code 115 only resets talk state; it shows no toast and calls no listener.
                case 115:
                    resetAfterTalk();
                    break;
                // 对讲失败
                case 114:
                    showTalkbackError(msg.arg1);
                    break;
                // 对讲结束
                case 113:
                    notifyIntercomStopped();
                    break;
                // These two codes show the same toast as in showTalkbackError, but here playback
                // handling goes through resetAfterTalk.
                case 361010:
                case 380077:
                    resetAfterTalk();
                    Utils.showToast(activity,
                        R.string.realplay_play_talkback_fail_ison);
                    break;
                default:
                    break;
            }
        }
    };

    // show loading progress
    private void showLoadingPercent(final int progress) {
        // Shows the base value at once, then after 500 ms adds a random 0 to 24. For a base of 50
        // the second text reads 50% to 74%, because the two ints are added before the string is
        // joined. The delayed task checks loadingText again before writing.
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingText != null) {
            loadingText.setText(progress + "%");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingText != null) {
                        Random r = new Random();
                        loadingText.setText(
                            progress + r.nextInt(25) +
                                "%");
                    }
                }
            }, 500);
        }
    }

    /**
     * Hides the loading layout and the no-video prompt, so only the failure text stays visible.
     */
    private void showFailure(String message) {
        loadingLayout.setVisibility(View.GONE);
        failureText.setVisibility(View.VISIBLE);
        failureText.setText(message);
        noVideoText.setVisibility(View.GONE);
    }

    /**
     * The listener is called only when a device is set, but microphoneMuted is reset in every case.
     */
    private void notifyIntercomStopped() {
        if (deviceInfo != null && intercomListener != null) {
            intercomListener.onTalkStopped();
        }
        microphoneMuted = false;
    }

    /**
     * Picks one toast by error-code group. The timeout and network groups include the numeric code
     * through showErrorToast. The privacy, busy and missing-device groups show text only. Unknown
     * codes get the generic failure text with the code. Every path then reports onTalkFailed when
     * a listener is set.
     */
    private void showTalkbackError(int errorCode) {
        switch (errorCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                Utils.showErrorToast(activity,
                    R.string.realplay_play_talkback_request_timeout,
                    errorCode);
                break;
            case 360013:
            case 361013:
            case 380127:
                Utils.showToast(activity,
                    R.string.realplay_play_talkback_fail_privacy);
                break;
            case 361010:
            case 380077:
                Utils.showToast(activity,
                    R.string.realplay_play_talkback_fail_ison);
                break;
            case 361012:
                Utils.showToast(activity,
                    R.string.realplay_fail_device_not_exist);
                break;
            case 382101:
            case 382102:
            case 382103:
                Utils.showErrorToast(activity,
                    R.string.realplay_play_talkback_network_exception,
                    errorCode);
                break;
            default:
                Utils.showErrorToast(activity,
                    R.string.realplay_play_talkback_fail, errorCode);
                break;
        }
        if (intercomListener != null) {
            intercomListener.onTalkFailed();
        }
    }

    /**
     * Playback is stopped first through stopPlay(true), so playState becomes 2 whenever a player
     * exists. Session and auth codes return early, so they show no failure text and trigger no
     * device refresh.
     */
    private void handlePlayFail(int errorCode) {
        LogUtil.log(TAG, "handlePlayFail:" + errorCode);
        stopPlay(true);
        String message;
        // For 340411 the shared-camera wording is chosen when shareType is 2 or 5. The default
        // appends the raw code with no separator, so 123 gives the play-fail text followed by 123.
        switch (errorCode) {
            case 99997:
            case 330001:
            case 380146:
                ActivityUtils.handleSessionError(activity);
                return;
            case 102003:
            case 340404:
            case 380121:
                message = activity.getString(R.string.realplay_fail_device_not_exist);
                break;
            case 102004:
                message = activity.getString(R.string.realplay_fail_connect_device);
                break;
            case 106002:
            case 380128:
                ActivityUtils.handleTerminalException(activity, null);
                return;
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045:
                message = activity.getString(R.string.remoteplayback_over_link);
                break;
            case 330409:
            case 340409:
                message = activity.getString(R.string.realplay_set_fail_status);
                break;
            case 340411:// 无权限
                if (cameraInfo != null &&
                    (cameraInfo.shareType == 2 || cameraInfo.shareType == 5)) {
                    message = activity.getString(R.string.realplay_share_no_permission);
                } else {
                    message = activity.getString(R.string.realplay_no_permission);
                }
                break;
            case 340454:// 分享过期
                message = activity.getString(R.string.realplay_share_time_over);
                break;
            case 400003:
                message = activity.getString(R.string.camera_not_online);
                break;
            default:
                message = activity.getString(R.string.realplay_play_fail) + errorCode;
        }
        showFailure(message);
        // The device refresh runs for seven codes, and only when cameraInfo supplies a serial.
        // Four of them (102003, 340404, 380121, 380045) got a specific message above. The other
        // three (381102, 340302, 340015) reached this point through the default text.
        if (cameraInfo != null &&
            (errorCode == 381102 ||
                errorCode == 102003 ||
                errorCode == 340404 ||
                errorCode == 340302 ||
                errorCode == 380121 ||
                errorCode == 380045 ||
                errorCode == 340015)) {
            // 刷新设备信息
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The refresh runs off the handler's thread. deviceInfo is replaced only
                        // when the manager returns a device for the serial. Both caught exceptions
                        // are only printed, which leaves deviceInfo as it was.
                        CameraMgtCtrl.updateCameraInfo(cameraInfo.getDeviceSerial());
                        DeviceInfoEx deviceInfoEx =
                            DeviceManager2.getInstance()
                                .getDeviceBySerial(cameraInfo.getDeviceSerial());
                        if (deviceInfoEx != null) {
                            deviceInfo = deviceInfoEx;
                        }
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    } catch (ExtraException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    // 播放状态：0空闲 1加载中 2停止 3播放成功
    int playState = 0;
    /**
     * Never assigned in this class. setMicrophoneMuted calls its voiceTalker directly, and
     * resetAfterTalk clears its handler.
     */
    RealPlayState talkManager;
    // 播放
    RealPlayerManager player;
    CameraInfoEx cameraInfo;
    VideoIntercomPlayControl.PlayStateListener playStateListener;
    VideoIntercomPlayControl.IntercomListener intercomListener;
    DeviceInfoEx deviceInfo;
    Activity activity;
    /**
     * A value of 10 keeps the camera's own channel in startPlay; any other value plays channel
     * 65535.
     */
    private int playType;
    RealPlayerHelper realPlayerHelper;
    /**
     * Cleared whenever talk ends or is reset, so each new talk session starts with this flag
     * false.
     */
    boolean microphoneMuted = false;
    /**
     * Holds the last argument passed to stopPlay; startPlay clears it once a play task is started.
     */
    boolean playStopped = false;

    public enum PlayStage {
        PLAY_STAGE,
        PLAYING_STAGE,
        STOP_STAGE,
        EXIT_STAGE,
    }

    /**
     * Views are looked up and the surface callback is registered right away, so the container must
     * already hold every id used in initViews.
     */
    public VideoIntercomPlayControl(Activity activity, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx,
                                    ViewGroup container, int playType) {
        this.cameraInfo = cameraInfoEx;
        this.deviceInfo = deviceInfoEx;
        this.activity = activity;
        this.playType = playType;
        realPlayerHelper = RealPlayerHelper.getInstance((Application) activity.getApplicationContext());

        initViews(container);
    }

    private void initViews(ViewGroup container) {

        surfaceView = (SurfaceView) container.findViewById(R.id.surface_view);
        // This object is registered as the callback on this holder. surfaceHolder stays null until
        // surfaceCreated delivers one.
        previewHolder = surfaceView.getHolder();
        previewHolder.setFormat(PixelFormat.TRANSPARENT);
        previewHolder.addCallback(this);
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);

        loadingText = (TextView) container.findViewById(R.id.realplay_loading_tv);
        loadingLayout = (LinearLayout) container.findViewById(R.id.realplay_loading_pb_ly);
        failureText = (TextView) container.findViewById(R.id.play_failure_tv);
        noVideoText = (TextView) container.findViewById(R.id.no_video_prompt);
    }

    public final void startPlay() {
        // States 1 (loading) and 3 (playing) make this a no-op, so only states 0 and 2 can start.
        // A null camera or device also does nothing. A device that doesn't exist reports
        // onPlayStop and shows failure text, but leaves playState unchanged.
        if (playState != 1 && playState != 3) {
            if (cameraInfo != null && deviceInfo != null) {
                if (!cameraInfo.isDeviceExist()) {
                    if (playStateListener != null)
                        playStateListener.onPlayStop();
                    showFailure(activity.getString(R.string.realplay_fail_device_not_exist));
                } else {
                    if (!ConnectionDetector.isNetworkAvailable(activity)) {
                        // Without a network only a toast appears; playState and the views stay as
                        // they were.
                        Utils.showToast(activity, R.string.realplay_play_fail_becauseof_network);
                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        failureText.setVisibility(View.GONE);

                        playState = 1;
                        if (playStateListener != null) {
                            playStateListener.onPlayStart();
                        }
                        // The channel change goes to a copy, so cameraInfo keeps its own channel
                        // for later starts and for the serial used in handlePlayFail.
                        CameraInfoEx currentCameraInfo = new CameraInfoEx();
                        currentCameraInfo.copy(cameraInfo);
                        if (playType != 10) {
                            currentCameraInfo.setChannelNo(65535);
                        }
                        player = new RealPlayerManager(activity, false);
                        player.setHandler(this.handler);
                        player.setCameraInfo(currentCameraInfo, deviceInfo);
                        // surfaceHolder may still be null here if the surface hasn't been created
                        // yet; surfaceCreated later passes the holder to this player.
                        player.setPlaySurface(surfaceHolder);
                        realPlayerHelper.startPlayTask(player, null, false);
                        playStopped = false;
                    }
                }

            }
        }
    }

    public final void stopPlay(boolean stopped) {
        // Nothing is stopped unless a player exists and both info objects are set, but playStopped
        // is written in every case.
        if (player != null && deviceInfo != null && cameraInfo != null) {
            if (playStateListener != null)
                playStateListener.onPlayStop();
            playState = 2;
            realPlayerHelper.stopPlayTask(player, false);
            surfaceView.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.VISIBLE);

            this.loadingLayout.setVisibility(View.GONE);
            this.failureText.setVisibility(View.GONE);
        }
        this.playStopped = stopped;
    }

    /**
     * Clears talkManager's handler when one exists and restores the sound setting on a playing
     * player. The microphone flag is cleared whatever the play state.
     */
    final void resetAfterTalk() {
        if (talkManager != null) {
            talkManager.setHandler(null);
        }
        if (playState == 3 && this.player != null) {
            if (AppConfig.getInstance().soundEnabled) {
                this.player.openSound();
            } else {
                this.player.closeSound();
            }

        }

        this.microphoneMuted = false;
    }

    /**
     * Acts only when the requested state differs from the current flag. talkManager must already
     * be set, because its voiceTalker is used without a null check. The flag is updated before the
     * call, so it keeps the new value even when BaseException is thrown and only printed.
     */
    public final void setMicrophoneMuted(boolean muted) {
        if (muted != this.microphoneMuted) {
            this.microphoneMuted = muted;
            try {
                if (this.microphoneMuted) {
                    this.talkManager.voiceTalker.closeMicrophone();
                } else {
                    this.talkManager.voiceTalker.openMicrophone();
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }

        }
    }

    private SurfaceHolder previewHolder = null;


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player started before the surface existed receives it here, and the holder is kept for
        // later startPlay calls.
        if (player != null) {
            player.setPlaySurface(holder);
        }
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Mirrors surfaceCreated: the player loses its surface, and later starts get a null holder
        // until a new surface is created.
        if (player != null) {
            player.setPlaySurface(null);
        }
        this.surfaceHolder = null;
    }


    @Override
    public void onClick(View view) {
        // Only the play button is handled; any other view id is ignored.
        switch (view.getId()) {
            case R.id.play_btn:
                startPlay();
                break;
            default:
                break;
        }
    }
}
