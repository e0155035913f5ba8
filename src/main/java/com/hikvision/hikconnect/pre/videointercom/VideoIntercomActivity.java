/*
 * Shows a door station's incoming call full screen, even over the lock screen, with ringing and
 * vibration, and lets the user preview, answer, refuse or end the call and unlock the door.
 * VideoIntercomPresenter sends the answer, refuse, hang-up and unlock requests and reports back
 * through the view callbacks. VideoIntercomPlayControl plays the preview, and PlayPresenter plays
 * the answered call with talk on surfaceView. The answered flag splits the screen into two phases:
 * it decides whether closing refuses or hangs up, whether the preview button may come back and
 * whether the caller's cancel event closes the screen. onCreate sets up the one-minute timeout,
 * the ringing and the event-bus registration, and closeView and onDestroy tear them down.
 */
package com.hikvision.hikconnect.pre.videointercom;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.VideoIntercomEvent;
import com.videogo.pre.model.device.doorbell.CallerInfo;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

import de.greenrobot.event.EventBus;
import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.DeviceManager2;
import unnamed.IntercomCallCallback;
import unnamed.IntercomErrorCallback;
import unnamed.IntercomStartCallback;
import unnamed.PlayContract;
import unnamed.PlayPresenter;
import unnamed.VideoIntercomContract;
import unnamed.VideoIntercomPresenter;

/**
 * The incoming call of a door station (EXTRA_DEVICE_ID, EXTRA_CHANNEL_NO, from EXTRA_CALLER_INFO).
 * The phone rings until the call is answered, refused, cancelled by the caller or left for a
 * minute. The door's picture can be watched before answering (at once with EXTRA_VIDEO_START 1);
 * answering starts two-way talk, and the door can be unlocked during the call.
 */
public class VideoIntercomActivity extends BaseActivity implements View.OnClickListener,
        VideoIntercomContract.VideoIntercomView, PlayContract.PlayView {
    /**
     * One minute; if it passes with no answer and no close, timeoutRunnable ends the call on the
     * phone.
     */
    private static final long CALL_TIMEOUT = 60000L;

    /**
     * Runs timeoutRunnable on the thread that created the activity, so the runnable may touch
     * views and finish the screen.
     */
    private final Handler handler = new Handler();
    private DeviceInfoEx deviceInfo;
    private CameraInfoEx cameraInfo;
    private VideoIntercomPresenter presenter;
    private PlayPresenter playPresenter;
    private VideoIntercomPlayControl playControl;
    private SurfaceView surfaceView;
    private Button answerButton;
    private Button closeButton;
    private Button unlockButton;
    private Button playButton;
    private CheckTextButton muteButton;
    private TextView callerText;
    private Ringtone ringtone;
    private Vibrator vibrator;
    /**
     * False until onCallSuccess runs, and it stays true from then on.
     */
    private boolean answered = false;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showToastRes(R.string.video_intercom_call_ended);
            closeView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call must be seen even when the phone is locked or its screen is off, and the screen
        // stays lit while the call is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.video_intercom_page);

        String deviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        int channelNo = getIntent().getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 1);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
        // An unknown device ends the screen before anything rings or registers; onDestroy still
        // runs and checks each part before it releases it.
        if (deviceInfo == null) {
            finish();
            return;
        }
        cameraInfo = CameraManager.getInstance().getCamera(deviceSerial, channelNo);
        // With no cached camera, a minimal one is built from the serial and channel so the picture
        // can still play: status 1 when the device is online, otherwise 2.
        if (cameraInfo == null) {
            cameraInfo = new CameraInfoEx();
            cameraInfo.setDeviceSerial(deviceSerial);
            cameraInfo.setChannelNo(channelNo);
            cameraInfo.setStatus(deviceInfo.isOnline() ? 1 : 2);
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.video_intercom_incoming_call_info);
        callerText = (TextView) findViewById(R.id.caller_info_tv);
        callerText.setText(callerName((CallerInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_CALLER_INFO")));
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        playButton = (Button) findViewById(R.id.play_btn);
        unlockButton = (Button) findViewById(R.id.unlock_button);
        closeButton = (Button) findViewById(R.id.close_button);
        answerButton = (Button) findViewById(R.id.answer_button);
        muteButton = (CheckTextButton) findViewById(R.id.mute_button);
        playButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        // The mute button is checked while sound is off, the reverse of soundEnabled.
        muteButton.setChecked(!AppConfig.getInstance().soundEnabled);

        presenter = new VideoIntercomPresenter(this, deviceSerial, channelNo);
        playPresenter = new PlayPresenter(this, deviceInfo, cameraInfo);
        // The preview is drawn over the window's decor view, not over surfaceView.
        playControl = new VideoIntercomPlayControl(this, deviceInfo, cameraInfo,
                (ViewGroup) getWindow().getDecorView(), 10);
        playControl.playStateListener = new VideoIntercomPlayControl.PlayStateListener() {
            @Override
            public void onPlayStart() {
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onPlayStop() {
                // Once the call is answered, the preview button stays hidden, because the call
                // itself plays on surfaceView.
                if (!answered) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        };
        EventBus.getDefault().register(this);
        startRinging();
        // The timeout starts together with the ringing, and every path that answers or ends the
        // call removes it.
        handler.postDelayed(timeoutRunnable, CALL_TIMEOUT);
        // With EXTRA_VIDEO_START 1 the preview plays at once; any other value, or no extra at all,
        // waits for the play button.
        if (getIntent().getIntExtra("com.videogo.EXTRA_VIDEO_START", 0) == 1) {
            playControl.startPlay();
        }
    }

    /**
     * "Building-unit-floor-device" of the calling station; empty when the push gave no caller.
     */
    private String callerName(CallerInfo callerInfo) {
        if (callerInfo == null) {
            return "";
        }
        // devType 1 and 2 pick the two door-station labels and any other value picks the
        // manager-device label; for example devType 2 with building 3, unit 1, floor 5 and device
        // 2 gives the sub-station label followed by " 3-1-5-2".
        String station = getString(callerInfo.devType == 1 ? R.string.video_intercom_master_door_station
                : callerInfo.devType == 2 ? R.string.video_intercom_sub_door_station
                : R.string.video_intercom_manager_device);
        return station + " " + callerInfo.buildingNo + "-" + callerInfo.unitNo + "-" + callerInfo.floorNo + "-" + callerInfo.devNo;
    }

    private void startRinging() {
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern waits 0 ms, buzzes for 1000 ms and pauses for 1000 ms, then repeats from
            // index 0, so the phone buzzes every other second until cancel.
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    /**
     * Can be called any number of times: each part is stopped once and then set to null.
     */
    private void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                playControl.onClick(v);
                break;
            case R.id.answer_button:
                // Answering only sends the request; onCallSuccess switches the screen once the
                // presenter reports that it went through.
                presenter.subscribeAsync(presenter.intercomBiz.answer(presenter.deviceSerial), new IntercomErrorCallback(presenter));
                break;
            case R.id.close_button:
                // Before answering, closing refuses the call; after answering it hangs up. Each
                // request has its own callback.
                if (answered) {
                    presenter.subscribeAsync(presenter.intercomBiz.hangup(presenter.deviceSerial), new IntercomCallCallback(presenter));
                } else {
                    presenter.subscribeAsync(presenter.intercomBiz.refuse(presenter.deviceSerial), new IntercomStartCallback(presenter));
                }
                break;
            case R.id.unlock_button:
                presenter.unlockDoor();
                break;
            case R.id.mute_button:
                // Flips the shared sound setting, applies it to the call's player and keeps the
                // mute check in step with it.
                boolean soundOn = !AppConfig.getInstance().soundEnabled;
                AppConfig.getInstance().soundEnabled = soundOn;
                playPresenter.setSoundEnabled(soundOn);
                muteButton.setChecked(!soundOn);
                break;
            default:
                break;
        }
    }

    // ---------- VideoIntercomView ----------

    @Override
    public void onCallStarted() {
        // The call is over for the phone (refused or hung up): nothing more rings.
        stopRinging();
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Answered: the ringing stops and the picture is played with two-way talk.
     */
    @Override
    public void onCallSuccess() {
        dismissWaitingDialog();
        answered = true;
        stopRinging();
        handler.removeCallbacks(timeoutRunnable);
        answerButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        callerText.setText(getString(R.string.video_intercom_talking_with, callerText.getText()));
        // The preview is stopped before the answered stream starts on surfaceView with the
        // device's password.
        playControl.stopPlay(true);
        playPresenter.startPlay(surfaceView.getHolder(), deviceInfo.getPassword());
    }

    @Override
    public void onPlayStatus(int playStatus) {
        // Talk starts only for status 1, after answering and once the player is initialised; the
        // saved sound setting is then applied to that player.
        if (playStatus == 1 && answered && playPresenter.playBiz.isInited()) {
            playPresenter.playBiz.startVoiceTalk();
            playPresenter.setSoundEnabled(AppConfig.getInstance().soundEnabled);
        }
    }

    @Override
    public void onGenericError() {
        showToastRes(R.string.video_intercom_operation_failed);
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Before answering an error shows the accept-failed text, after answering the generic
        // text, each with the code.
        showToastWithCode(answered ? R.string.video_intercom_operation_failed : R.string.video_intercom_failed_in_accept, errorCode);
    }

    @Override
    public void onUnlockSuccess() {
        showToastRes(R.string.video_intercom_unlocked);
    }

    @Override
    public void onUnlockError() {
        showToastRes(R.string.video_intercom_failed_in_unlock);
    }

    /**
     * Ends the call on the phone: ringing, talk and video stop and the screen closes.
     */
    public void closeView() {
        stopRinging();
        handler.removeCallbacks(timeoutRunnable);
        // The null checks let closeView run even when onCreate ended early; the player is stopped
        // only if it was initialised.
        if (playPresenter != null) {
            playPresenter.stopTalk();
            if (playPresenter.playBiz.isInited()) {
                playPresenter.playBiz.stop();
            }
        }
        if (playControl != null) {
            playControl.stopPlay(true);
        }
        dismissWaitingDialog();
        finish();
    }

    /**
     * The caller hung up before the call was answered.
     */
    public void onEventMainThread(VideoIntercomEvent event) {
        // Once the call is answered this event is ignored, so the caller's cancel no longer closes
        // the screen.
        if (!answered) {
            showToastRes(R.string.video_intercom_call_ended);
            closeView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the close button, refusing before answering and hanging up after,
        // instead of simply leaving the screen.
        onClick(closeButton);
    }

    @Override
    public void onDestroy() {
        stopRinging();
        handler.removeCallbacks(timeoutRunnable);
        // The registration is checked because onCreate can finish the screen before it registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pending presenter requests are dropped so their callbacks no longer reach this destroyed
        // screen.
        if (presenter != null) {
            presenter.subscriptions.unsubscribe();
        }
        if (playPresenter != null) {
            playPresenter.subscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}
