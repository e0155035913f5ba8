/*
 * Test screen for one fixed device. onCreate looks the device up by serial, builds a channel-1
 * camera for it and hands both to a PlayPresenter, or finishes at once if the device isn't found.
 * Playback starts on its own when the SurfaceView's surface is created. After that, the play,
 * answer and mute buttons drive the presenter's play, talk and sound calls. The play button's tag
 * mirrors the state reported through onPlayStatus, and onDestroy stops talk and, if initialized,
 * playback.
 */
package com.hikvision.hikconnect.pre.videotest;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import unnamed.AppConfig;
import unnamed.DeviceManager2;
import unnamed.PlayContract;
import unnamed.PlayPresenter;

/**
 * @des 视频测试用例界面
 */
public class VideoTestActivity extends BaseActivity
        implements SurfaceHolder.Callback, View.OnClickListener, PlayContract.PlayView {
    public static final String TAG = VideoTestActivity.class.getSimpleName();
    private DeviceInfoEx device;
    private CameraInfoEx camera;
    private PlayPresenter intercomHelper;
    private SurfaceHolder holder;
    private AppConfig config;
    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.surface_view)
    SurfaceView mSurfaceView;
    @Bind(R.id.play_btn)
    Button mPlayButton;
    @Bind(R.id.unlock_button)
    Button mUnlockButton;
    @Bind(R.id.close_button)
    Button mCloseButton;
    @Bind(R.id.answer_button)
    Button mAnswerButton;
    @Bind(R.id.mute_button)
    CheckTextButton mMuteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_intercom_page);
        ButterKnife.bind(this);
        getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        // The device is looked up by a fixed serial. When it is absent, intercomHelper and config
        // stay null, the rest of setup is skipped and the activity finishes.
        device = DeviceManager2.getInstance().getDeviceBySerial("528375043");
        if (device != null) {
            camera = new CameraInfoEx();
            camera.setDeviceSerial(device.getDeviceSerial());
            // Status is 1 for an online device and 2 otherwise.
            camera.setStatus(device.isOnline() ? 1 : 2);
            camera.setChannelNo(1);

            intercomHelper = new PlayPresenter(this, device, camera);
            config = AppConfig.getInstance();
        }

        if (device != null) {
            // Starting in status 2 gives the play button tag 2 before its listener is attached, so
            // the Integer cast in onClick always finds a value.
            this.onPlayStatus(2);
            mPlayButton.setOnClickListener(this);
            mAnswerButton.setOnClickListener(this);
            mMuteButton.setOnClickListener(this);
            // The mute button shows as checked when sound is off.
            if (config.soundEnabled) {
                mMuteButton.setChecked(false);
            } else {
                mMuteButton.setChecked(true);
            }
            mSurfaceView.getHolder().addCallback(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (device != null) {
            // Talk is stopped before playback, and playback is stopped only when playBiz reports
            // itself initialized.
            intercomHelper.stopTalk();
            if (intercomHelper.playBiz.isInited()) {
                intercomHelper.playBiz.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // Tag 2 means stopped: playback restarts only once a surface holder has arrived.
                // Otherwise playback stops and status 2 is reported through the presenter's view.
                if ((Integer) mPlayButton.getTag() == 2) {
                    if (holder != null) {
                        intercomHelper.startPlay(holder, "YOUR_VERIFY_CODE");
                    }
                } else {
                    if (intercomHelper.playBiz.isInited()) {
                        intercomHelper.playBiz.stop();
                    }
                    intercomHelper.view.onPlayStatus(2);
                }
                break;
            case R.id.answer_button:
                // A null tag means no talk is active. The tag becomes 1 even when playBiz isn't
                // initialized, so the next tap still goes to stopTalk.
                if (mAnswerButton.getTag() == null) {
                    mAnswerButton.setTag(1);
                    if (intercomHelper.playBiz.isInited()) {
                        intercomHelper.playBiz.startVoiceTalk();
                    }
                } else {
                    mAnswerButton.setTag(null);
                    intercomHelper.stopTalk();
                }
                break;
            case R.id.mute_button:
                // The branch is chosen by config.soundEnabled, not by the button's checked state.
                if (config.soundEnabled) {
                    intercomHelper.setSoundEnabled(false);
                    mMuteButton.setChecked(true);
                } else {
                    intercomHelper.setSoundEnabled(true);
                    mMuteButton.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Every new surface stores its holder and starts playback, so a recreated surface restarts
        // play without a tap.
        this.holder = holder;
        intercomHelper.startPlay(holder, "YOUR_VERIFY_CODE");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // 1: 播放中，其它: 已停止
    @Override
    public final void onPlayStatus(int status) {
        // Only 1 and 2 are ever stored as the tag: any status other than 1 becomes 2.
        switch (status) {
            case 1:
                mPlayButton.setTag(1);
                mPlayButton.setBackgroundResource(R.drawable.vertical_preview_stop_selector);
                break;
            default:
                mPlayButton.setTag(2);
                mPlayButton.setBackgroundResource(R.drawable.vertical_preview_play_selector);
        }
    }
}
