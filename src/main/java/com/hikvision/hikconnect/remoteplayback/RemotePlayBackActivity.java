/*
 * Plays back recorded video for one camera channel. It works either over a whole chosen day, with
 * a scrollable time bar, or, when the intent carries an alarm time, over a short clip around that
 * moment with a seek bar. The actual playback runs in a PlaybackController started through
 * RemotePlayBackHelper, which reports search, loading, success, failure, capture and record events
 * back as Handler messages that handleMessage turns into screen state. The int field playState,
 * holding PlayState values, decides what startPlayBack, the play button and the screen-off
 * receiver do. showPlayingState, showStoppedState and showPlayError keep the portrait, landscape
 * and alarm-mode controls in step with that state. A one-second timer posts tick messages that
 * drive control auto-hiding, the capture thumbnail, record time, traffic display and the
 * mobile-data warning, while two other timers enforce a per-device play time limit.
 */
package com.hikvision.hikconnect.remoteplayback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.filesmgt.ImagesManagerActivity;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.message.MessageImageActivity;
import com.hikvision.hikconnect.remoteplayback.list.calendar.RemoteListCalendarActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.hikvision.hikconnect.util.RotateViewUtil;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.remoteplayback.RemoteFileSearch;
import com.videogo.remoteplayback.RemoteFileTimeBar;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.HVScrollView;
import com.videogo.widget.TimeBarHorizontalScrollView;
import com.videogo.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.ActivityStack;
import unnamed.AppManager;
import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.PlaybackController;
import unnamed.SoundPlayer;
import unnamed.UserInfoManager;

public class RemotePlayBackActivity extends RootActivity implements Handler.Callback, SurfaceHolder.Callback,
        View.OnClickListener, View.OnTouchListener, TimeBarHorizontalScrollView.TimeScrollBarScrollListener {

    private static final String TAG = "RemotePlayBackActivity";

    /**
     * Scroll container around the play surface; updateLayoutSize gives it the same computed width
     * and height as the surface itself.
     */
    private HVScrollView scrollView2;

    /**
     * Key field of the most recent password dialog, kept as a field so onActivityResult can fill
     * in a verification code returned from the forget-password screen while the dialog is still
     * open.
     */
    private EditText passwordEdit;

    /**
     * Overlay that shows the play-time-limit countdown; updateLayoutSize sizes it like the
     * surface, and startPlayBack and the limit button hide it.
     */
    LinearLayout limitLayout;
    TextView limitTitle;

    /**
     * Holds the Long carried in the object of message 211.
     */
    private long progressTime;

    /**
     * Camera found from the intent's device id and channel; onCreate finishes the activity when it
     * or its device is missing, so the rest of the class reads both without null checks.
     */
    CameraInfoEx cameraInfo = null;

    DeviceInfoEx deviceInfo = null;

    /**
     * Day being browsed in date mode, starting as today; it stays null in alarm mode, where a
     * non-null alarmStartTime selects the clip behaviour throughout the class.
     */
    Calendar selectedDate = null;

    /**
     * Start of the alarm clip, set 10 s before the alarm time in onCreate and possibly moved later
     * to the recorded file's start when message 211 arrives.
     */
    Calendar alarmStartTime = null;

    /**
     * End of the alarm clip, 130 s after its start unless message 211 pulls it back to the end of
     * the recorded file.
     */
    private Calendar alarmEndTime = null;

    /**
     * Controller of the current session; startPlayBack builds a new one for every fresh load and
     * may hand it the previous one's finished file search.
     */
    PlaybackController playbackTask = null;
    
    private RemotePlayBackHelper playBackHelper = null;
    
    private SoundPlayer soundPlayer = null;
    
    private AppConfig playConfig = null;
    
    /**
     * Main-thread handler whose callback is this activity's handleMessage; both the controller and
     * the progress timer deliver their events through it.
     */
    Handler handler = null;

    /**
     * Video height divided by width, 0.5625 being 9/16; updated from the stream size in messages
     * 204 and 206 and capped at 3/4 when the layout is computed.
     */
    private float aspectRatio = 0.5625F;

    /**
     * One of the PlayState values; written by startPlayBack, stopPlayBack, pausePlayBack, the
     * success message and the screen-off receiver.
     */
    int playState = PlayState.IDLE;

    /**
     * Set when onStop interrupts a session so that onResume restarts it at the same position;
     * while set, the record button switches skip their rotation animation and change visibility
     * directly.
     */
    private boolean resumePending = false;

    /**
     * Orientation the layout was last built for, updated in onConfigurationChanged and read by
     * nearly every layout decision.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Stream byte count seen by the previous updateFlow call; the difference to the new count is
     * the rate for one tick. Reset to 0 in stopPlayBack.
     */
    private long lastFlow = 0L;

    /**
     * Bytes of all finished sessions, added in stopPlayBack; the mobile-data warning adds the live
     * session's count on top of it.
     */
    private long totalFlow = 0L;

    /**
     * Traffic in megabytes above which the mobile-data warning appears; raised by flowWarnSize
     * each time it is passed and reset to flowWarnSize when playback stops.
     */
    private int flowWarnThreshold = 0;

    /**
     * Window's visible display frame, captured once on the first global layout pass.
     */
    Rect visibleFrame = null;
    
    private RelativeLayout pageLayout = null;
    
    private TitleBar titleBar = null;
    
    private SurfaceView surfaceView = null;
    
    private SurfaceHolder surfaceHolder = null;
    
    private GestureDetector gestureDetector = null;
    
    private LinearLayout loadingLayout = null;

    private LinearLayout loadingProgressLayout = null;
    
    private TextView loadingText = null;

    private TextView tipText = null;
    
    private ImageButton replayButton = null;
    
    ImageButton loadingPlayButton = null;
    
    RelativeLayout controlLayout = null;
    
    private ImageButton playButton = null;
    
    private ImageButton soundButton = null;
    
    private TextView flowText = null;
    
    /**
     * Ticks the controls have stayed visible without interaction; the timer counts it up to 5 and
     * the tick handler hides the controls once it reaches 5, so taps reset it to 0.
     */
    int hideCounter = 0;
    
    /**
     * Seconds before the mobile-data warning stops playback by itself; set to 10 when the dialog
     * is created and counted down by the timer while it shows.
     */
    int warnCountdown = 10;
    
    /**
     * Epoch milliseconds of the shown frame, taken from the stream's OSD time or from the time bar
     * while it is dragged; 0 means no position has been set for the current day.
     */
    long currentPlayTime = 0;

    LinearLayout progressLayout = null;

    private TextView beginTimeText = null;

    private TextView endTimeText = null;

    private SeekBar progressSeekBar = null;

    ProgressBar progressBar = null;

    RelativeLayout captureLayout = null;
    
    private RelativeLayout.LayoutParams captureParams = null;
    
    private ImageView captureImage = null;
    private ImageView captureWatermark = null;

    /**
     * Ticks the capture thumbnail has been shown; updateCaptureLayout hides it at 4, so assigning
     * 4 hides the thumbnail on the next layout update.
     */
    int captureCountdown = 0;

    private LinearLayout recordLayout = null;

    private ImageView recordIcon = null;
    
    private TextView recordTimeText = null;

    /**
     * File of the recording in progress, set by message 209 and cleared by stopRecord; the record
     * buttons, blink indicator and record-time counter all key off it being non-null.
     */
    String recordPath = null;

    /**
     * OSD time text seen by the timer at its last tick, used to count a recorded second only when
     * the video time moves on.
     */
    String lastRecordTimeText = null;

    /**
     * Recorded length in seconds, shown as minutes and seconds by the tick handler; it stops
     * growing when the OSD time does not change.
     */
    int recordSeconds = 0;

    private LinearLayout operateBar = null;

    private ImageButton previousButton = null;

    private ImageButton videoButton = null;

    private ImageButton videoStartButton = null;

    private View videoContainer = null;

    /**
     * Animates the flip between the record and stop-record buttons of one container.
     */
    private RotateViewUtil rotateHelper = null;
    
    private ImageButton smallVideoButton = null;
    
    private ImageButton smallVideoStartButton = null;
    
    private View smallVideoContainer = null;

    private ImageButton smallPreviousButton = null;

    RelativeLayout fullOperateBar = null;

    private ImageButton fullPlayButton = null;

    private ImageButton fullSoundButton = null;

    private ImageButton fullPreviousButton = null;

    private ImageButton fullVideoButton = null;

    private ImageButton fullVideoStartButton = null;
    
    private View fullVideoContainer = null;

    private ImageButton fullDownButton = null;

    private LinearLayout fullFlowLayout = null;
    
    private TextView fullRateText = null;
    private TextView fullFlowText = null;

    TextView ratioText = null;
    
    private RelativeLayout timeBarLayout = null;

    private TimeBarHorizontalScrollView timeBarScroll = null;

    private RemoteFileTimeBar fileTimeBar = null;
    
    private TextView timeText = null;

    /**
     * Password or key dialog currently shown, or null; showPasswordDialog dismisses an old one
     * before creating a new one.
     */
    private AlertDialog passwordDialog = null;
    
    /**
     * Mobile-data warning dialog, null when none shows; the tick handler only creates a dialog
     * while this is null, so at most one is open at a time.
     */
    AlertDialog netWarnDialog = null;
    private ScreenReceiver screenReceiver = null;

    private Timer progressTimer = null;

    private TimerTask progressTask = null;
    
    /**
     * True once a verification code has come back from the forget-password screen; the password
     * dialog then drops its title and forget link and shows a parse failure message.
     */
    private boolean hasEncryptKey = false;

    private CustomTouchListener touchListener = null;

    /**
     * Last zoom factor applied, 1.0 when not zoomed; the touch listener allows dragging only while
     * it differs from 1.0.
     */
    float zoomScale = 1.0F;

    /**
     * One-shot timer that fires when the device's play time limit is used up; its task starts the
     * countdown timer below.
     */
    private Timer limitTimer = null;

    private TimerTask limitTask = null;

    private Timer limitCountTimer = null;

    private TimerTask limitCountTask = null;

    /**
     * Seconds shown in the limit overlay's countdown before playback is halted.
     */
    int limitCountdown = 5;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        Intent intent = getIntent();
        if (intent != null) {
            // Alarm time text from the intent; a parsable value turns the screen into alarm-clip
            // mode.
            alarmStartTime = Utils.parseTime(intent.getStringExtra("com.videogo.EXTRA_ALARM_TIME"));
            
            // Channel number defaults to 1 when the extra is absent.
            cameraInfo = CameraManager.getInstance().getCamera(intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID"), intent.getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 1));
        }
        if (cameraInfo != null) {
            deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
        }

        boolean success = true;
        // Without both camera and device nothing can be played, so the activity finishes right
        // away and skips all view setup.
        if (cameraInfo == null || deviceInfo == null) {
            success = false;
        } else {
            if (alarmStartTime != null) { 
                // Alarm clip: from 10 s before to 120 s after the alarm time
                alarmStartTime.add(Calendar.SECOND, -10);
                alarmEndTime = (Calendar) alarmStartTime.clone();
                // The end is 130 s after the shifted start: an alarm at 12:00:00 gives a clip from
                // 11:59:50 to 12:02:00, matching the progress maximum of 130 set further down.
                alarmEndTime.add(Calendar.SECOND, 60 + 60 + 10);
            } else { 
                selectedDate = Calendar.getInstance();
            }
        }
        if (!success) {
            finish();
        } else {
            Application app = getApplication();
            playBackHelper = RemotePlayBackHelper.getInstance(app);
            soundPlayer = SoundPlayer.getInstance(app);
            playConfig = AppConfig.getInstance();
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            playConfig.setScreenSize(metric.widthPixels, metric.heightPixels);
            // Status bar height is estimated as 25 dp rounded up, e.g. 75 px at density 3;
            // updateLayoutSize subtracts it from the screen size.
            playConfig.statusBarHeight = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
            
            // Warning threshold starts at one step of flowWarnSize megabytes.
            flowWarnThreshold = playConfig.flowWarnSize;
            
            handler = new Handler(this);
            rotateHelper = new RotateViewUtil();
            // The receiver pauses or stops playback when the screen turns off; it is unregistered
            // in onDestroy.
            screenReceiver = new ScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
            
            setContentView(R.layout.remote_playback_page);
            
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            titleBar = findViewById(R.id.title_bar);
            titleBar.addBackButton(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RemotePlayBackActivity.this.finish();
                }
            });
            // Alarm mode titles the page with the camera name; date mode shows the date and offers
            // the calendar.
            if (alarmStartTime != null) {
                titleBar.setTitle(cameraInfo.getCameraName());
            } else {
                titleBar.setTitle(new SimpleDateFormat("yyyy-MM-dd")
                        .format(selectedDate.getTime()));
                // The right button and a tap on the title both open the calendar with request code
                // 0, passing the camera and the current day; onActivityResult switches to the
                // picked day.
                titleBar.addRightButton(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(RemotePlayBackActivity.this, RemoteListCalendarActivity.class);
                        intent.putExtra("deviceSerial", cameraInfo.getDeviceSerial());
                        intent.putExtra("channelNo", cameraInfo.getChannelNo());
                        intent.putExtra("queryDate", selectedDate.getTime());
                        startActivityForResult(intent, 0);
                    }
                });
                
                titleBar.setOnTitleClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(RemotePlayBackActivity.this, RemoteListCalendarActivity.class);
                        intent.putExtra("deviceSerial", cameraInfo.getDeviceSerial());
                        intent.putExtra("channelNo", cameraInfo.getChannelNo());
                        intent.putExtra("queryDate", selectedDate.getTime());
                        startActivityForResult(intent, 0);
                    }
                });
            }
            
            pageLayout = findViewById(R.id.remoteplayback_page_ly);
            
            limitLayout = findViewById(R.id.limit_layout);
            limitTitle = findViewById(R.id.limit_title);
            (findViewById(R.id.limit_btn)).setOnClickListener(this);
            
            // Captures the visible display frame only on the first layout pass; later passes find
            // the Rect already set.
            pageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (RemotePlayBackActivity.this.visibleFrame == null) {
                        RemotePlayBackActivity.this.visibleFrame = new Rect();
                        RemotePlayBackActivity.this.getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(RemotePlayBackActivity.this.visibleFrame);
                    }
                }
            });
            
            scrollView2 = findViewById(R.id.realplay_sv_view);
            surfaceView = findViewById(R.id.remoteplayback_sv);
            surfaceView.getHolder().addCallback(this);
            // Touch handling on the surface: taps toggle the controls, pinches zoom into the video
            // through the controller's display region.
            touchListener = new CustomTouchListener() {
                @Override
                public final boolean canZoom() {
                    // Pinch zoom is accepted only while video is playing.
                    return playState == PlayState.PLAYING;
                }
                @Override
                public final boolean canDrag(int action) {
                    return zoomScale != 1.0F;
                }
                @Override
                public final void onSingleClick() {
                    // Taps do nothing while zoomed, which is when the ratio label shows.
                    if (ratioText.getVisibility() != View.VISIBLE) {
                        // Portrait and alarm mode toggle the lower control bar; landscape date
                        // mode toggles the full-screen bar instead. In alarm mode the thin
                        // progress bar stands in for the seek row while controls are hidden, and
                        // the seek row returns only during playback.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT
                                || alarmStartTime != null) {
                            if (controlLayout.getVisibility() == View.VISIBLE) {
                                controlLayout.setVisibility(View.GONE);
                                if (alarmStartTime != null) {
                                    progressLayout.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            } else {
                                controlLayout.setVisibility(View.VISIBLE);
                                
                                if (alarmStartTime != null) {
                                    if (playState != PlayState.PLAYING) {
                                        progressLayout.setVisibility(View.GONE);
                                    } else {
                                        progressLayout.setVisibility(View.VISIBLE);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                                
                                // Restarts the auto-hide count so the controls stay for another 5
                                // ticks.
                                hideCounter = 0;
                            }
                            // Keeps the seek row above or below the control bar to match its new
                            // visibility.
                            updateProgressMargin();
                        } else {
                            if (fullOperateBar.getVisibility() == View.VISIBLE) {
                                fullOperateBar.setVisibility(View.GONE);
                            } else {
                                fullOperateBar.setVisibility(View.VISIBLE);
                                hideCounter = 0;
                            }
                        }
                    }
                }
                @Override
                public final void onDoubleClick() {}
                @Override
                public final void onDrag(int i) {
                    LogUtil.debugLog(TAG, "onDrag:" + i);
                }
                @Override
                public final void onEnd(int i) {
                    LogUtil.debugLog(TAG, "onEnd:" + i);
                }
                @Override
                public final void onZoomChange(float newRatio, CustomRect oRect,
                        CustomRect rect, boolean end) {
                    HikStat.onEvent(RemotePlayBackActivity.this, HikAction.ACTION_Kneading);
                    LogUtil.debugLog(TAG, "onZoomChange:" + newRatio);
                    if (playState == PlayState.PLAYING) {
                        float tempScale = newRatio;
                        // Scales just above 1 are raised to 1.1, e.g. 1.04 becomes 1.1, so a
                        // slight pinch never shows a 1.0X label while zoomed.
                        if (tempScale > 1 && tempScale < 1.1) {
                            tempScale = 1.1f;
                        }
                        // Returning to 1.0 hides the label and clears the display region; a
                        // repeated 1.0 returns at once.
                        if (tempScale == 1.0F) {
                            if (zoomScale != tempScale) {
                                ratioText.setVisibility(View.GONE);
                                try {
                                    playbackTask.setDisplayRegion(false, null, null);
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                return;
                            }
                        } else {
                            // A new scale places the ratio label by orientation, hides every
                            // control bar so nothing covers the zoomed picture, and applies the
                            // region.
                            if (zoomScale != tempScale) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ratioText
                                        .getLayoutParams();
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    lp.setMargins(
                                            Utils.dip2px(
                                                    RemotePlayBackActivity.this,
                                                    10f), Utils.dip2px(
                                                    RemotePlayBackActivity.this,
                                                    10f), 0, 0);
                                } else {
                                    lp.setMargins(
                                            Utils.dip2px(
                                                    RemotePlayBackActivity.this,
                                                    70f), Utils.dip2px(
                                                    RemotePlayBackActivity.this,
                                                    20f), 0, 0);
                                }
                                ratioText.setLayoutParams(lp);
                                // Only the first three characters are kept, e.g. 2.4567 shows as
                                // 2.4X and 1.1 as 1.1X.
                                String sRatio = String.valueOf(tempScale);
                                ratioText.setText(sRatio.subSequence(0,
                                        Math.min(3, sRatio.length()))
                                        + "X");
                                ratioText.setVisibility(View.VISIBLE);
                                controlLayout.setVisibility(View.GONE);
                                if (alarmStartTime != null) {
                                    progressLayout.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                fullOperateBar.setVisibility(View.GONE);
                                try {
                                    playbackTask.setDisplayRegion(true, oRect,
                                            rect);
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    playbackTask.setDisplayRegion(true, oRect,
                                            rect);
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                        // Stored only after a change was applied; failures from the controller are
                        // printed and do not stop the update.
                        zoomScale = tempScale;
                    }
                }
            };
            surfaceView.setOnTouchListener(touchListener);
            
            loadingLayout = findViewById(R.id.remoteplayback_loading_ly);
            loadingProgressLayout = findViewById(R.id.remoteplayback_loading_pb_ly);
            loadingText = findViewById(R.id.remoteplayback_loading_tv);
            tipText = findViewById(R.id.remoteplayback_tip_tv);
            replayButton = findViewById(R.id.remoteplayback_replay_btn);
            loadingPlayButton = findViewById(R.id.remoteplayback_loading_play_btn);
            
            controlLayout = findViewById(R.id.remoteplayback_control_rl);
            playButton = findViewById(R.id.remoteplayback_play_btn);
            soundButton = findViewById(R.id.remoteplayback_sound_btn);
            flowText = findViewById(R.id.remoteplayback_flow_tv);
            flowText.setText("0k/s 0MB");
            progressLayout = findViewById(R.id.remoteplayback_progress_ly);
            
            beginTimeText = findViewById(R.id.remoteplayback_begin_time_tv);
            endTimeText = findViewById(R.id.remoteplayback_end_time_tv);
            progressSeekBar = findViewById(R.id.remoteplayback_progress_seekbar);
            
            progressBar = findViewById(R.id.remoteplayback_progressbar);
            
            captureLayout = findViewById(R.id.remoteplayback_capture_rl);
            captureParams = (RelativeLayout.LayoutParams) captureLayout.getLayoutParams();
            captureImage = findViewById(R.id.remoteplayback_capture_iv);
            captureWatermark = findViewById(R.id.remoteplayback_capture_watermark_iv);
            recordLayout = findViewById(R.id.remoteplayback_record_ly);
            recordIcon = findViewById(R.id.remoteplayback_record_iv);
            recordTimeText = findViewById(R.id.remoteplayback_record_tv);
            
            operateBar = findViewById(R.id.remoteplayback_operate_bar);
            previousButton = findViewById(R.id.remoteplayback_previously_btn);
            videoButton = findViewById(R.id.remoteplayback_video_btn);
            videoContainer = findViewById(R.id.remoteplayback_video_container);
            videoStartButton = findViewById(R.id.remoteplayback_video_start_btn);
            
            smallPreviousButton = findViewById(R.id.remoteplayback_small_previously_btn);
            smallVideoButton = findViewById(R.id.remoteplayback_small_video_btn);
            smallVideoContainer = findViewById(R.id.remoteplayback_small_video_container);
            smallVideoStartButton = findViewById(R.id.remoteplayback_small_video_start_btn);
            
            fullOperateBar = findViewById(R.id.remoteplayback_full_operate_bar);
            fullPlayButton = findViewById(R.id.remoteplayback_full_play_btn);
            fullSoundButton = findViewById(R.id.remoteplayback_full_sound_btn);
            fullPreviousButton = findViewById(R.id.remoteplayback_full_previously_btn);
            fullVideoButton = findViewById(R.id.remoteplayback_full_video_btn);
            fullVideoContainer = findViewById(R.id.remoteplayback_full_video_container);
            fullVideoStartButton = findViewById(R.id.remoteplayback_full_video_start_btn);
            fullDownButton = findViewById(R.id.remoteplayback_full_down_btn);
            fullFlowLayout = findViewById(R.id.remoteplayback_full_flow_ly);
            fullRateText = findViewById(R.id.remoteplayback_full_rate_tv);
            fullFlowText = findViewById(R.id.remoteplayback_full_flow_tv);
            
            ratioText = findViewById(R.id.remoteplayback_ratio_tv);
            fullRateText.setText("0k/s");
            fullFlowText.setText("0MB");
            
            timeBarLayout = findViewById(R.id.remoteplayback_timebar_rl);
            timeBarScroll = findViewById(R.id.remoteplayback_timebar);
            timeBarScroll.setTimeScrollBarScrollListener(this);
            timeBarScroll.smoothScrollTo(0, 0);
            
            fileTimeBar = findViewById(R.id.remoteplayback_file_time_bar);
            timeText = findViewById(R.id.remoteplayback_time_tv);
            timeText.setText("00:00:00");
            // All these views share onClick, which tells them apart by view id.
            for (View button : new View[] {replayButton, loadingPlayButton, playButton, soundButton, smallPreviousButton,
                    smallVideoButton, smallVideoStartButton, previousButton, videoButton, videoStartButton, fullPlayButton,
                    fullSoundButton, fullPreviousButton, fullVideoButton, fullVideoStartButton, fullDownButton, captureLayout}) {
                button.setOnClickListener(this);
            }
            
            updateLayoutSize();
            
            // Alarm mode swaps the day time bar for a seek row spanning the 130 s clip, labelled
            // with the clip's start and end times.
            if (alarmStartTime != null) {
                timeBarLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                beginTimeText.setText(timeFormat.format(alarmStartTime.getTimeInMillis()));
                endTimeText.setText(timeFormat.format(alarmEndTime.getTimeInMillis()));
                progressBar.setMax(130);
                progressBar.setProgress(0);
                progressSeekBar.setMax(130);
                progressSeekBar.setProgress(0);
                // On release, playback restarts at clip start plus the chosen seconds, e.g.
                // progress 40 on an 11:59:50 start plays from 12:00:30; the thin bar is set to
                // match.
                progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public final void onStopTrackingTouch(SeekBar seekBar) {
                        HikStat.onEvent(RemotePlayBackActivity.this, HikAction.RRP_seekPlay);
                        int progress = seekBar.getProgress();
                        
                        if (playState != PlayState.STOP) {
                            stopPlayBack();
                        }
                        Calendar oNewTime = (Calendar) alarmStartTime.clone();
                        oNewTime.add(Calendar.SECOND, progress);
                        currentPlayTime = oNewTime.getTimeInMillis();
                        progressBar.setProgress(progress);
                        startPlayBack(null, oNewTime);
                    }
                    @Override
                    public final void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
                });
            } else {
                timeBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Surface was made invisible in onStop and is shown again here.
        surfaceView.setVisibility(View.VISIBLE);
        
        // An offline camera with no LAN IP cannot be played: any session is stopped, the offline
        // message shown, and the pending restart flag cleared.
        if (!cameraInfo.isOnline()) {
            CloudApi.getInstance();
            if (Utils.isEmpty(deviceInfo.getLanIp())) {
                if (playState != PlayState.STOP) {
                    stopPlayBack();
                }
                showPlayError(getString(R.string.camera_not_online));
                resumePending = false;
                return;
            }
        }
        
        // First start or return from a screen-off pause goes through startPlayBack, which resumes
        // a screen-paused session; after onStop interrupted playback the session is started again
        // at the same position.
        if (playState == PlayState.IDLE || playState == PlayState.SCREEN_PAUSE) {
            startPlayBack(null, getCurrentTime());
        } else if (resumePending) {
            if (playState != PlayState.STOP) {
                stopPlayBack();
            }
            startPlayBack(null, getCurrentTime());
        }
        resumePending = false;
    }
    
    /**
     * Returns the time to start from. Alarm mode gives clip start plus the seek seconds, left at
     * the clip start once progress reaches 130 so a finished clip starts over. Date mode gives the
     * time under the time bar's scroll position, or null when there is no search yet or
     * currentPlayTime is 0, leaving the helper to pick the start.
     */
    private Calendar getCurrentTime() {
        Calendar oTime = null;
        if (alarmStartTime != null) {
            int progress = progressSeekBar.getProgress();
            oTime = (Calendar) alarmStartTime.clone();
            if (progress < 130) {
                oTime.add(Calendar.SECOND, progress);
            }
        } else {
            if (playbackTask != null) {
                RemoteFileSearch dic = playbackTask.fileSearch;
                if (dic != null && currentPlayTime > 0) {
                    oTime = dic.getTimeByPosition(timeBarScroll.getScrollX(), orientation,
                            (int) fileTimeBar.getViewWidth());
                }
            }
        }
        return oTime;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // Stopping rather than pausing frees the session while hidden; resumePending tells
        // onResume to start it again.
        if (playState != PlayState.STOP) {
            resumePending = true;
            stopPlayBack();
            showStoppedState();
        }

        surfaceView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timers are cancelled so none fire into a destroyed activity.
        cancelCountdownTimer();
        cancelLimitTimer();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are handled here without recreating the activity, so all views are
        // rearranged by hand.
        HikStat.onEvent(this, HikAction.RRP_screenRotate);
        orientation = newConfig.orientation;
        
        // Surface is hidden while the play area is resized and shown again afterwards.
        surfaceView.setVisibility(View.INVISIBLE);
        
        updateLayoutSize();
        
        surfaceView.setVisibility(View.VISIBLE);
        
        // Time bar width depends on orientation, so it is measured again before the bar is
        // scrolled back to the current time.
        fileTimeBar.updateViewWidth();
        fileTimeBar.requestLayout();
        
        // Portrait restores the title, operation bar and control bar; alarm mode shows its seek
        // row only while playing, and date mode shows the transparent time bar.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) 
        {
            pageLayout.setBackgroundColor(getResources().getColor(R.color.common_bg));
            titleBar.setVisibility(View.VISIBLE);
            operateBar.setVisibility(View.VISIBLE);
            fullOperateBar.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            
            if (alarmStartTime != null) {
                if (playState != PlayState.PLAYING) {
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }
            
            smallPreviousButton.setVisibility(View.GONE);
            smallVideoContainer.setVisibility(View.GONE);
            
            if (alarmStartTime == null) {
                timeBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                timeBarLayout.setVisibility(View.VISIBLE);
            }
            if (recordPath != null) {
                videoButton.setVisibility(View.GONE);
                videoStartButton.setVisibility(View.VISIBLE);
            } else {
                videoButton.setVisibility(View.VISIBLE);
                videoStartButton.setVisibility(View.GONE);
            }
        } else { 
            pageLayout.setBackgroundColor(getResources().getColor(R.color.black_bg));
            titleBar.setVisibility(View.GONE);
            operateBar.setVisibility(View.GONE);
            
            if (alarmStartTime == null) {
                fullOperateBar.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                timeBarLayout.setBackgroundColor(getResources().getColor(R.color.play_translucent_bg));
                timeBarLayout.setVisibility(View.GONE);
                fullDownButton.setBackgroundResource(R.drawable.palyback_full_up);
                fullOperateBar.setPadding(0, 0, 0, Utils.dip2px(this, 5.0f));
            } else { 
                controlLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                smallPreviousButton.setVisibility(View.VISIBLE);
                smallVideoContainer.setVisibility(View.VISIBLE);
                
            }
            // Record buttons of the visible set show the stop state while a recording runs.
            if (recordPath != null) {
                if (alarmStartTime != null) {
                    smallVideoButton.setVisibility(View.GONE);
                    smallVideoStartButton.setVisibility(View.VISIBLE);
                } else {
                    fullVideoButton.setVisibility(View.GONE);
                    fullVideoStartButton.setVisibility(View.VISIBLE);
                }
            } else { 
                
                if (alarmStartTime != null) {
                    smallVideoButton.setVisibility(View.VISIBLE);
                    smallVideoStartButton.setVisibility(View.GONE);
                } else {
                    fullVideoButton.setVisibility(View.VISIBLE);
                    fullVideoStartButton.setVisibility(View.GONE);
                }
            }
        }
        // Capture thumbnail margin and seek row or time bar position depend on the bars just
        // changed.
        updateCaptureLayout();
        updateProgressMargin();
        super.onConfigurationChanged(newConfig);
    }
    
    private void updateSoundButton() {
        // Both sound buttons follow the shared soundOn setting, which persists across sessions.
        if (playConfig.soundOn) {
            soundButton.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
            fullSoundButton.setBackgroundResource(R.drawable.play_full_soundon_btn_selector);
        } else {
            soundButton.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
            fullSoundButton.setBackgroundResource(R.drawable.play_full_soundoff_btn_selector);
        }
    }
    
    /**
     * Alarm mode lifts the seek row 40 dp when the control bar shows and drops it to the bottom
     * otherwise. Date mode instead scrolls the time bar to currentPlayTime, when a file search
     * exists.
     */
    final void updateProgressMargin() {
        if (alarmStartTime != null) {
            if (controlLayout.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                lp.setMargins(0, 0, 0, Utils.dip2px(this, 40.0f));
                progressLayout.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                progressLayout.setLayoutParams(lp);
            }
        } else {
            if (playbackTask != null) {
                RemoteFileSearch dic = playbackTask.fileSearch;
                if (dic != null) {
                    float x = dic.getPositionByTime(currentPlayTime, orientation, (int) (fileTimeBar.getViewWidth()));
                    timeBarScroll.smoothScrollTo((int) x, 0);
                }
            }
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.remoteplayback_sv:
            gestureDetector.onTouchEvent(event);
            break;
        default:
            break;
        }
        return true;
    }
    
    /**
     * Shows the percent now and, 500 ms later, a value up to 19 higher, e.g. 40 then 40–59%, so
     * the number moves between the steps 0, 20, 40, 60 and 80 that the loading messages post.
     */
    private void showLoadingPercent(final int percent) {
        loadingText.setText(String.valueOf(percent) + "%");
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                Random r = new Random();
                loadingText.setText((percent + r.nextInt(20)) + "%");
            }
        }, 500);
    }
    
    @Override
    public void finish() {
        super.finish();
        // When opened from the message image screen, closes with a fade-in and slide-out-right
        // transition.
        if (MessageImageActivity.class.getName().equals(getIntent().getStringExtra("com.videogo.EXTRA_ACTIVITY_NAME"))) {
            overridePendingTransition(R.anim.window_anim_fade_in, R.anim.window_anim_slide_out_right);
        }
    }
    
    /**
     * Runs on the main thread for every controller event and timer tick, mapping each message code
     * to UI changes. Returns false in all cases, including the early returns that hand an error to
     * the session or login flow or to the password dialog.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Once-a-second tick posted by the progress timer while playing.
        case 100: {
            if (isFinishing()) {
                return false;
            }
            // Controls auto-hide after the timer has counted 5 untouched ticks.
            if (hideCounter == 5) {
                hideCounter = 0;
                controlLayout.setVisibility(View.GONE);
                
                if (alarmStartTime != null) {
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                fullOperateBar.setVisibility(View.GONE);
                updateProgressMargin();
            }
            updateCaptureLayout();
            // Record indicator blinks by flipping visibility each tick, and the label shows
            // minutes and seconds within the hour.
            if (recordPath != null) {
                if (recordIcon.getVisibility() == View.VISIBLE) {
                    recordIcon.setVisibility(View.INVISIBLE);
                } else {
                    recordIcon.setVisibility(View.VISIBLE);
                }
                // E.g. recordSeconds 125 gives 125 % 3600 / 60 = 2 and 125 % 60 = 5, shown as
                // 02:05.
                String sTime = String.format("%02d:%02d", recordSeconds % 3600 / 60, recordSeconds % 60);
                recordTimeText.setText(sTime);
            }
            // Traffic display refreshes only while its label is visible.
            if (playbackTask != null && flowText.getVisibility() == View.VISIBLE) {
                long currentFlow = playbackTask.getStreamFlow();
                updateFlow(currentFlow);
                // Warn about traffic on a mobile network
                if (AppManager.isMobileNetwork(this)) {
                    long totalFlowTmp = totalFlow + currentFlow;
                    float flow = 0F;
                    // Both branches yield megabytes: the GB branch multiplies gigabytes by 1024,
                    // e.g. 2 GiB gives 2048.
                    if (totalFlowTmp >= 1024 * 1024 * 1024) {
                        flow = (totalFlowTmp / (1024f * 1024f * 1024f))
                                * 1024;
                    } else {
                        flow = (totalFlowTmp / (1024f * 1024f));
                    }
                    // Passing the threshold raises it by one flowWarnSize step, so with a step of
                    // 20 the warning fires above 20 MB and next above 40 MB; devices with netType
                    // 3 get no warning.
                    if (playConfig.flowWarnEnabled && flow > flowWarnThreshold) {
                        if (deviceInfo.netType != 3) {
                            flowWarnThreshold += playConfig.flowWarnSize;
                            if (netWarnDialog == null) {
                                warnCountdown = 10;
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.realplay_net_warn);
                                // Stop ends playback now; Continue just closes the dialog and
                                // keeps the raised threshold.
                                builder.setPositiveButton(R.string.realplay_stop, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dismissDialog(netWarnDialog);
                                        netWarnDialog = null;
                                        if (playState != PlayState.STOP) {
                                            stopPlayBack();
                                            showStoppedState();
                                        }
                                    }
                                });
                                builder.setNegativeButton(R.string.realplay_continue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        dismissDialog(netWarnDialog);
                                        netWarnDialog = null;
                                    }
                                });
                                // Dialog is not shown once the activity is finishing.
                                if (!isFinishing()) {
                                    netWarnDialog = builder.show();
                                }
                            }
                        }
                    }
                }
            }
            
            // Countdown reaching 0 stops playback as if Stop were pressed; otherwise the remaining
            // seconds are appended to the message.
            if (netWarnDialog != null && netWarnDialog.isShowing()) {
                if (warnCountdown == 0) {
                    dismissDialog(netWarnDialog);
                    netWarnDialog = null;
                    if (playState != PlayState.STOP) {
                        stopPlayBack();
                        showStoppedState();
                    }
                } else {
                    netWarnDialog.setMessage(getString(R.string.realplay_net_warn)
                            + getString(R.string.stop_in_seconds, warnCountdown));
                }
            }
            // Syncs position with the stream's OSD time. Alarm mode puts seconds since clip start
            // into both bars, e.g. 12:00:30 on an 11:59:50 start gives 40, and finishes the clip
            // once within 1 s of its end. Date mode scrolls the time bar and updates the time
            // label.
            Calendar currentTime = playbackTask.getOSDTime();
            if (currentTime != null) {
                currentPlayTime = currentTime.getTimeInMillis();
                if (alarmStartTime != null) {
                    progressBar.setProgress((int) (currentPlayTime - alarmStartTime.getTimeInMillis()) / 1000);
                    progressSeekBar.setProgress((int) (currentPlayTime - alarmStartTime.getTimeInMillis()) / 1000);
                    if (currentPlayTime + 1000 > alarmEndTime.getTimeInMillis()) {
                        handlePlayFinish();
                    }
                } else { 
                float x = playbackTask.fileSearch.getPositionByTime(currentPlayTime,
                        orientation, (int) fileTimeBar.getViewWidth());
                timeBarScroll.smoothScrollTo((int) x, 0);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                    timeText.setText(timeFormat.format(currentPlayTime));
                }
            }
        }
            break;
        // Playback reached its end.
        case 201: 
            handlePlayFinish();
            break;
        // Capture saved: plays the shutter sound and shows the file as thumbnail; an empty name is
        // ignored and OutOfMemoryError while decoding is caught.
        case 202: 
            String sFileName = (String) msg.obj;
            if (!TextUtils.isEmpty(sFileName)) {
                soundPlayer.play(SoundPlayer.SOUND_PHOTO);
                captureLayout.setVisibility(View.VISIBLE);
                captureCountdown = 0;
                try {
                    captureImage.setImageURI(Uri.parse(sFileName));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                updateCaptureLayout();
            }
            break;
        case 203: 
            showToast(R.string.remoteplayback_capture_fail);
            break;
        // Playback started. Aspect ratio is arg2 / arg1, e.g. 1920 x 1080 gives 0.5625, with 9/16
        // when arg1 is 0. The sound setting is applied to the new session and the play time limit
        // starts counting.
        case 204: 
            HikStat.onPlayStat(6002, 1, System.currentTimeMillis(), 0);
            LogUtil.debugLog(TAG, "handlePlaySuccess:" + msg.arg1);
            playState = PlayState.PLAYING;
            if (msg.arg1 != 0) {
                aspectRatio = (msg.arg2 * 1f) / (msg.arg1 * 1f);
            } else {
                aspectRatio = 9f / 16f;
            }
            updateLayoutSize();
            showPlayingState();
            if (playbackTask != null) {
                if (playConfig.soundOn) {
                    playbackTask.openSound();
                } else {
                    playbackTask.closeSound();
                }
            }
            startLimitTimer(deviceInfo);
            break;
        // Playback failed: the session stops and the code picks a message. Session and login codes
        // leave via ActivityUtils and password codes open the password dialog, each returning
        // without an error text; unlisted codes show the generic failure text followed by the
        // code.
        case 205: 
            int errorCode = msg.arg1;
            int retryTime = msg.arg2;
            LogUtil.debugLog(TAG, "handlePlayFail:" + errorCode);
            stopPlayBack();
            String sError = null;
            
            switch (errorCode) {
            case 340404:
            case 380121:
            case 102003:
                sError = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 330005: 
                sError = getString(R.string.remoteplayback_over_link);
                break;
            case 330426: 
            case 340410:
                sError = getString(R.string.remoteplayback_over_link);
                break;
            case 340409: 
            case 330409:
                sError = getString(R.string.realplay_set_fail_status);
                break;
            case 340005:
                sError = getString(R.string.remoteplayback_over_link);
                break;
            case 380045: 
                sError = getString(R.string.remoteplayback_over_link);
                break;
            case 380209: 
                sError = getString(R.string.remoteplayback_connect_server_error);
                break;
            case 330007: 
                sError = getString(R.string.remoteplayback_connect_device_error);
                break;
            case 400003:
                sError = getString(R.string.camera_not_online);
                break;
            case 99997: 
                ActivityUtils.handleSessionError(this);
                return false;
            case 106002: 
            case 380128: 
                ActivityUtils.goToLoginAgain(this, null);
                return false;
            
            case 102004: 
                sError = getString(R.string.realplay_fail_connect_device);
                break;
            case 330001: 
            case 330002: 
                showPasswordDialog(R.string.realplay_password_error_title,
                        R.string.realplay_password_error_message3,
                        R.string.realplay_password_error_message1);
                return false;
            default:
                sError = getString(R.string.remoteplayback_fail) + errorCode;
            }
            showPlayError(sError);
            // For the listed codes the device details are reloaded in the background after the
            // error shows, so the next attempt uses fresh device data.
            if (errorCode == 381102
                    || errorCode == 102003
                    || errorCode == 340404
                    || errorCode == 380121
                    || errorCode == 380045
                    || errorCode == 340015) {
                refreshDeviceInfo();
            }
            break;
        // Stream size changed; a zero arg1 keeps the old ratio but the layout is still recomputed.
        case 206: 
            if (msg.arg1 != 0) {
                aspectRatio = (msg.arg2 * 1f) / (msg.arg1 * 1f);
            }
            updateLayoutSize();
            break;
        // Encryption key needed or wrong: shared cameras get a fixed error dialog with no tip,
        // others are asked for the key.
        case 207: 
            if (cameraInfo != null && cameraInfo.isShared()) {
                showEncryptError();
            } else {
                int messageResid;
                messageResid = R.string.realplay_encrypt_password_error_title;
                showPasswordDialog(messageResid, R.string.realplay_encrypt_password_error_message, 0);
            }
            break;
        // Device password needed or wrong; N1 models get their own message text.
        case 208: 
            if (cameraInfo != null && cameraInfo.isShared()) {
                showEncryptError();
            } else {
                int messageResid;
                int titleId = R.string.realplay_password_error_title;
                if (deviceInfo.getDeviceModel() == DeviceModel.N1) {
                    messageResid = R.string.remoteplayback_password_n1_or_r1;
                } else {
                    messageResid = R.string.realplay_password_error_message3;
                }
                showPasswordDialog(titleId, messageResid, R.string.realplay_password_error_message1);
            }
            break;
        // Recording started: the visible record button flips to stop via rotateHelper, or directly
        // when resumePending is set, and the other set is switched without animation. Then the
        // path, indicator and counter are set up.
        case 209: 
            String fileName = (String) msg.obj;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!resumePending) {
                    rotateHelper.applyRotation(videoContainer, videoButton,
                            videoStartButton);
                } else {
                    videoButton.setVisibility(View.GONE);
                    videoStartButton.setVisibility(View.VISIBLE);
                }
                if (alarmStartTime != null) {
                    smallVideoButton.setVisibility(View.GONE);
                    smallVideoStartButton.setVisibility(View.VISIBLE);
                } else {
                    fullVideoButton.setVisibility(View.GONE);
                    fullVideoStartButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (alarmStartTime != null) {
                    if (!resumePending) {
                        rotateHelper.applyRotation(smallVideoContainer,
                                smallVideoButton, smallVideoStartButton);
                    } else {
                        smallVideoButton.setVisibility(View.GONE);
                        smallVideoStartButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!resumePending) {
                        rotateHelper.applyRotation(fullVideoContainer,
                                fullVideoButton, fullVideoStartButton);
                    } else {
                        fullVideoButton.setVisibility(View.GONE);
                        fullVideoStartButton.setVisibility(View.VISIBLE);
                    }
                }
                videoButton.setVisibility(View.GONE);
                videoStartButton.setVisibility(View.VISIBLE);
            }
            recordPath = fileName;
            recordLayout.setVisibility(View.VISIBLE);
            recordTimeText.setText("00:00");
            recordSeconds = 0;
            break;
        // Recording failed: a toast shows the code and an active recording is ended.
        case 210: 
            showToastWithCode(R.string.remoteplayback_record_fail, msg.arg1);
            if (recordPath != null) {
                stopRecord();
            }
            break;
        // File search done. In alarm mode the clip is clamped to the recorded file once, with the
        // begin label's tag marking that it has been done; date mode hands the search result to
        // the time bar.
        case 211: 
            showLoadingPercent(20);
            if (alarmStartTime != null) {
                if (beginTimeText.getTag() == null) {
                    // Clamp the alarm clip to the range of the recorded file
                    Calendar startTime = playbackTask.playFile.startTime;
                    // Later of alarm start and file start, earlier of alarm end and file end: a
                    // file from 11:59:55 on turns an 11:59:50 start into 11:59:55.
                    alarmStartTime = alarmStartTime.getTimeInMillis() > startTime
                            .getTimeInMillis() ? alarmStartTime : startTime;
                    LogUtil.infoLog(TAG,
                            "alarmStartTime : "
                                    + Utils.dateToString(alarmStartTime.getTime()));
                    Calendar endTime = playbackTask.playFile.stopTime;
                    alarmEndTime = alarmEndTime.getTimeInMillis() < endTime
                            .getTimeInMillis() ? alarmEndTime : endTime;
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                    beginTimeText.setText(timeFormat.format(alarmStartTime.getTimeInMillis()));
                    endTimeText.setText(timeFormat.format(alarmEndTime.getTimeInMillis()));
                    // Bar maximum becomes the clamped length in seconds, e.g. 11:59:55 to 12:02:00
                    // gives 125.
                    int max = (int) (alarmEndTime.getTimeInMillis() - alarmStartTime.getTimeInMillis()) / 1000;
                    progressBar.setMax(max);
                    progressSeekBar.setMax(max);
                    
                    beginTimeText.setTag(alarmStartTime);
                }
            } else { 
            fileTimeBar.setFileSearch(playbackTask.fileSearch);
            }
            progressTime = (Long) msg.obj;
            break;
        // File search failed: same pattern as playback failure, with its own code table and
        // generic message.
        case 212: 
            int errorCode3 = msg.arg1;
            LogUtil.debugLog(TAG, "handleSearchFileFail:" + errorCode3);
            stopPlayBack();
            String sError3 = null;
            
            switch (errorCode3) {
            case 350005:
                sError3 = getString(R.string.remoteplayback_norecordfile);
                break;
            case 380121: 
                sError3 = getString(R.string.search_camera_not_online);
                break;
            case 99997: 
            case 380146: 
                ActivityUtils.handleSessionError(this);
                return false;
            case 106002: 
            case 380128: 
                ActivityUtils.goToLoginAgain(this, null);
                return false;
            case 330001: 
            case 330002: 
                showPasswordDialog(R.string.realplay_password_error_title,
                        R.string.realplay_password_error_message3,
                        R.string.realplay_password_error_message1);
                return false;
            default:
                sError3 = getString(R.string.remoteplayback_searchfile_fail_for_device)
                        + errorCode3;
            }
            showPlayError(sError3);
            if (errorCode3 == 381102
                    || errorCode3 == 102003
                    || errorCode3 == 340404
                    || errorCode3 == 380121) {
                refreshDeviceInfo();
            }
            break;
        // No recordings found; alarm mode uses the alarm-specific text.
        case 213: 
            stopPlayBack();
            if (alarmStartTime != null) {
                showPlayError(getString(R.string.remoteplayback_norecordfile_alarm));
            } else {
                showPlayError(getString(R.string.remoteplayback_norecordfile));
            }
            break;
        // Loading milestones advance the shown percent in steps of 20.
        case 214: 
            showLoadingPercent(40);
            break;
        case 215: 
            showLoadingPercent(60);
            break;
        case 216: 
            HikStat.onEvent(this, HikAction.RRP_play1);
            showLoadingPercent(80);
            break;
        default:
            break;
        }
        return false;
    }
    
    private void showEncryptError() {
        int messageResid = R.string.realplay_password_error_message4;
        showPasswordDialog(R.string.realplay_encrypt_password_error_title, messageResid, 0);
    }
    
    /**
     * Reloads device details on a worker thread; on failure the exception is printed and
     * deviceInfo is kept, on success the re-read device replaces it.
     */
    private void refreshDeviceInfo() {
        new Thread() {
            @Override
            public final void run() {
                try {
                    CameraMgtCtrl.refreshDeviceDetail(deviceInfo.getDeviceID());
                    DeviceInfoEx temp = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
                    if (temp != null) {
                        deviceInfo = temp;
                    }
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                } catch (ExtraException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    
    /**
     * Holder is kept so a controller created later in startPlayBack can draw on it; an existing
     * controller gets it at once.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (playbackTask != null) {
            playbackTask.setPlaySurface(holder);
        }
        surfaceHolder = holder;
    }
    
    /**
     * Controller loses its surface together with the field, so nothing draws to a destroyed
     * surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (playbackTask != null) {
            playbackTask.setPlaySurface(null);
        }
        surfaceHolder = null;
    }
    
    @Override
    public void onBackPressed() {
        // Active or paused sessions are stopped before leaving.
        if (playState != PlayState.STOP) {
            stopPlayBack();
        }
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Replay starts with no start time, which the helper resolves to the clip start in alarm
        // mode.
        case R.id.remoteplayback_replay_btn:
            if (playState != PlayState.STOP) {
                stopPlayBack();
            }
            startPlayBack(null, null);
            break;
        case R.id.remoteplayback_loading_play_btn:
            startPlayBack(null, getCurrentTime());
            break;
        // Starts when idle, stopped or paused; pauses while playing; while loading, cancels and
        // shows the loading screen's play button.
        case R.id.remoteplayback_play_btn:
        case R.id.remoteplayback_full_play_btn: {
            if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
                startPlayBack(null, getCurrentTime());
            } else {
                if (playState == PlayState.PLAYING) {
                    HikStat.onEvent(this, HikAction.RRP_pause);
                    pausePlayBack();
                } else { 
                    stopPlayBack();
                    loadingPlayButton.setVisibility(View.VISIBLE);
                }
                showStoppedState();
            }
            break;
        }
        case R.id.remoteplayback_sound_btn:
        case R.id.remoteplayback_full_sound_btn:
            // Toggles the shared soundOn flag, which later sessions read at start and resume, and
            // applies it to the current session.
            if (playConfig.soundOn) {
                playConfig.soundOn = false;
                if (playbackTask != null) {
                    playbackTask.closeSound();
                }
                soundButton.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
                fullSoundButton.setBackgroundResource(R.drawable.play_full_soundoff_btn_selector);
            } else {
                playConfig.soundOn = true;
                if (playbackTask != null) {
                    playbackTask.openSound();
                }
                soundButton.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
                fullSoundButton.setBackgroundResource(R.drawable.play_full_soundon_btn_selector);
            }
            break;
        // Capture needs a usable card with at least 10485760 bytes (10 MiB) free.
        case R.id.remoteplayback_small_previously_btn:
        case R.id.remoteplayback_previously_btn:
        case R.id.remoteplayback_full_previously_btn:
            HikStat.onEvent(this, HikAction.RRP_snap);
            hideCounter = 0;
            if (!SDCardUtil.isSDCardUsable()) {
                showToast(R.string.remoteplayback_SDCard_disable_use);
                return;
            } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                showToast(R.string.remoteplayback_capture_fail_for_memory);
                return;
            }
            if (playbackTask != null) {
                // Countdown at its limit makes updateCaptureLayout hide any previous thumbnail
                // before the new capture arrives.
                captureCountdown = 4;
                updateCaptureLayout();
                playBackHelper.capturePicture(playbackTask);
            }
            break;
        // Any record button stops an active recording or starts one; starting also needs 10 MiB
        // free and a session, and the buttons flip only when message 209 confirms.
        case R.id.remoteplayback_small_video_btn:
        case R.id.remoteplayback_small_video_start_btn:
        case R.id.remoteplayback_video_btn:
        case R.id.remoteplayback_video_start_btn:
        case R.id.remoteplayback_full_video_btn:
        case R.id.remoteplayback_full_video_start_btn:
            hideCounter = 0;
            if (recordPath != null) {
                HikStat.onEvent(this, HikAction.RRP_stopRec);
                stopRecord();
            } else {
                HikStat.onEvent(this, HikAction.RRP_startRec);
                if (!SDCardUtil.isSDCardUsable()) {
                    showToast(R.string.remoteplayback_SDCard_disable_use);
                    return;
                } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                    showToast(R.string.remoteplayback_record_fail_for_memory);
                    return;
                }
                if (playbackTask != null) {
                    captureCountdown = 4;
                    updateCaptureLayout();
                    soundPlayer.play(SoundPlayer.SOUND_RECORD);
                    playBackHelper.startRecord(playbackTask, getResources());
                }
            }
            break;
        // Landscape toggle for the time bar; the full bar's bottom padding grows to 92 dp to sit
        // above the opened time bar and drops to 5 dp when it closes.
        case R.id.remoteplayback_full_down_btn:
            if (timeBarLayout.getVisibility() == View.VISIBLE) {
                timeBarLayout.setVisibility(View.GONE);
                fullDownButton.setBackgroundResource(R.drawable.palyback_full_up);
                fullOperateBar.setPadding(0, 0, 0, Utils.dip2px(this, 5.0f));
            } else {
                timeBarLayout.setVisibility(View.VISIBLE);
                fullDownButton.setBackgroundResource(R.drawable.palyback_full_down);
                fullOperateBar.setPadding(0, 0, 0, Utils.dip2px(this, 92.0f));
            }
            updateCaptureLayout();
            break;
        // Thumbnail tap opens the image manager and clears the thumbnail.
        case R.id.remoteplayback_capture_rl: 
            HikStat.onEvent(this, HikAction.ACTION_PBACK_thumbnail);
            Intent intent = new Intent(this, ImagesManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            captureLayout.setVisibility(View.GONE);
            captureImage.setImageURI(null);
            captureWatermark.setTag(null);
            captureWatermark.setVisibility(View.GONE);
            break;
        // Dismisses the countdown and grants another full limit period.
        case R.id.limit_btn:
            limitLayout.setVisibility(View.GONE);
            cancelCountdownTimer();
            startLimitTimer(deviceInfo);
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing unless recording. Flips the record buttons back, animated unless resumePending,
     * ends the recording and shows its file as thumbnail; the watermark tag set to the path makes
     * updateCaptureLayout show the watermark icon once.
     */
    private void stopRecord() {
        if (recordPath != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!resumePending) {
                    rotateHelper.applyRotation(videoContainer, videoStartButton,
                            videoButton);
                } else {
                    videoButton.setVisibility(View.VISIBLE);
                    videoStartButton.setVisibility(View.GONE);
                }
                if (alarmStartTime != null){
                    smallVideoButton.setVisibility(View.VISIBLE);
                    smallVideoStartButton.setVisibility(View.GONE);
                } else {
                    fullVideoButton.setVisibility(View.VISIBLE);
                    fullVideoStartButton.setVisibility(View.GONE);
                }
            } else {
                if (alarmStartTime != null) {
                    if (!resumePending) {
                        rotateHelper.applyRotation(smallVideoContainer,
                                smallVideoStartButton, smallVideoButton);
                    } else {
                        smallVideoButton.setVisibility(View.VISIBLE);
                        smallVideoStartButton.setVisibility(View.GONE);
                    }
                    smallVideoButton.setVisibility(View.VISIBLE);
                    smallVideoStartButton.setVisibility(View.GONE);
                } else {
                    if (!resumePending) {
                        rotateHelper.applyRotation(fullVideoContainer,
                                fullVideoStartButton, fullVideoButton);
                    } else {
                        fullVideoButton.setVisibility(View.VISIBLE);
                        fullVideoStartButton.setVisibility(View.GONE);
                    }
                    videoButton.setVisibility(View.VISIBLE);
                    videoStartButton.setVisibility(View.GONE);
                }
            }
            soundPlayer.play(SoundPlayer.SOUND_RECORD);
            playBackHelper.stopRecord(playbackTask);
            recordLayout.setVisibility(View.GONE);
            captureLayout.setVisibility(View.VISIBLE);
            captureCountdown = 0;
            try {
                captureImage.setImageURI(Uri.parse(recordPath));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            captureWatermark.setTag(recordPath);
            recordPath = null;
            updateCaptureLayout();
        }
    }
    
    /**
     * sKey is the password or key typed in the password dialog, null otherwise. A null startTime
     * lets the helper pick the start, except in alarm mode where it falls back to alarmStartTime.
     */
    final void startPlayBack(String sKey, Calendar startTime) {
        // Limit overlay and timers are cleared before the state check, so even a call that returns
        // early dismisses them.
        limitLayout.setVisibility(View.GONE);
        cancelCountdownTimer();
        cancelLimitTimer();
        HikStat.onPlayStat(6002, 0, System.currentTimeMillis(), 0);
        LogUtil.debugLog(TAG, "startRemotePlayBack:" + startTime);
        if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showPlayError(getString(R.string.remoteplayback_searchfile_fail_for_network));
        } else {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            // Missing user info is treated the same as user type 2; such users cannot play devices
            // with forbidChildPlay set to 1.
            boolean bChildProhibit = userInfo == null || userInfo.getUserType() == 2;
            
            if (bChildProhibit
                    && deviceInfo.getForbidChildPlay() == 1) {
                showPlayError(getString(R.string.realplay_play_fail_for_child_account));
            } else {
                // A paused or screen-paused session is resumed in place instead of being reloaded,
                // and the limit timer restarts from the beginning.
                if (playbackTask != null && (playState == PlayState.PAUSE || playState == PlayState.SCREEN_PAUSE)) {
                    LogUtil.debugLog(TAG, "resumeRemotePlayBack");
                    playState = PlayState.PLAYING;
                    if (playbackTask != null) {
                        if (playConfig.soundOn) {
                            playbackTask.openSound();
                        }
                        playBackHelper.resumePlayBack(playbackTask);
                    }
                    showPlayingState();
                    startLimitTimer(deviceInfo);
                    return;
                }
                // Fresh load: a new controller replaces the old one, keeping the old file search
                // for reuse below.
                playState = PlayState.LOADING;
                RemoteFileSearch dic = null;
                if (playbackTask != null) {
                    dic = playbackTask.fileSearch;
                }
                if (alarmStartTime != null) {
                    // Alarm mode builds the controller with 2, date mode with 0.
                    playbackTask = new PlaybackController(this, 2);
                } else {
                    playbackTask = new PlaybackController(this, 0);
                }
                playbackTask.setCameraInfo(deviceInfo, cameraInfo, cameraInfo.getChannelNo(), null);
                playbackTask.setHandler(handler);
                playbackTask.setPlaySurface(surfaceHolder);
                playbackTask.fileSearch.setSearchDate(selectedDate != null ? selectedDate : alarmStartTime);
                // Reuse the previous search result when it covers the same day
                if (dic != null && dic.searchFinished
                        && Math.abs(dic.searchDate.getTimeInMillis()
                                - playbackTask.fileSearch.searchDate.getTimeInMillis()) < 1000L) {
                    // Times within 1 s count as the same day, so returning to the same date skips
                    // a new file search.
                    playbackTask.fileSearch = dic;
                    playbackTask.fileSearch.setSearchDate(selectedDate != null ? selectedDate : alarmStartTime);
                }
                fileTimeBar.setFileSearch(playbackTask.fileSearch);
                // Alarm mode passes the clip end and a true flag; date mode passes no end time.
                if (alarmStartTime != null) {
                    playBackHelper.startPlayBack(playbackTask, deviceInfo, sKey,
                            startTime != null ? startTime : alarmStartTime, alarmEndTime, true);
                } else {
                    playBackHelper.startPlayBack(playbackTask, deviceInfo, sKey,
                            startTime, null, false);
                }
                surfaceView.setVisibility(View.INVISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                loadingPlayButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingProgressLayout.setVisibility(View.VISIBLE);
                
                if (alarmStartTime != null) {
                    progressLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Loading UI shows a pause icon, keeps the bars as orientation allows, and
                // disables capture and record until message 204 arrives.
                playButton.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    controlLayout.setVisibility(View.VISIBLE);
                    fullOperateBar.setVisibility(View.GONE);
                } else {
                    fullOperateBar.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                }
                previousButton.setEnabled(false);
                videoButton.setEnabled(false);
                smallPreviousButton.setEnabled(false);
                smallVideoButton.setEnabled(false);
                fullPlayButton.setEnabled(false);
                fullPreviousButton.setEnabled(false);
                fullVideoButton.setEnabled(false);
                fullFlowLayout.setVisibility(View.GONE);
                updateSoundButton();
                updateProgressMargin();
                showLoadingPercent(0);
            }
        }
    }
    
    /**
     * Marks STOP first so the state reads stopped during the calls below. Recording is ended
     * before the session, and the session's traffic is added to totalFlow and, on a mobile
     * network, saved by the controller.
     */
    final void stopPlayBack() {
        LogUtil.debugLog(TAG, "stopRemotePlayBack");
        playState = PlayState.STOP;
        stopProgressTimer();
        if (playbackTask != null) {
            stopRecord();
            
            playBackHelper.stopPlayBack(playbackTask);
            totalFlow += playbackTask.getStreamFlow();
        }
        if (AppManager.isMobileNetwork(this) && playbackTask != null) {
            playbackTask.saveStreamFlow();
        }
        // Warning threshold and rate baseline restart for the next session.
        flowWarnThreshold = playConfig.flowWarnSize;
        lastFlow = 0L;
    }
    
    final void pausePlayBack() {
        LogUtil.debugLog(TAG, "pauseRemotePlayBack");
        // Recording is ended on pause too; resume goes through startPlayBack.
        playState = PlayState.PAUSE;
        if (playbackTask != null) {
            stopRecord();
            playBackHelper.pausePlayBack(playbackTask);
        }
    }
    
    /**
     * Stopped and paused UI: no loading or error, play icon, capture and record disabled, but the
     * full-screen play button stays enabled so playback can restart.
     */
    final void showStoppedState() {
        stopProgressTimer();
        updateLayoutSize();
        tipText.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // Traffic stays on screen only when some session has used data.
        if (totalFlow > 0L) {
            flowText.setVisibility(View.VISIBLE);
            fullFlowLayout.setVisibility(View.VISIBLE);
            updateFlow(lastFlow);
        } else {
            flowText.setVisibility(View.GONE);
            fullFlowLayout.setVisibility(View.GONE);
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || alarmStartTime != null) {
            controlLayout.setVisibility(View.VISIBLE);
            if (alarmStartTime != null) {
                // Alarm mode shows the seek row only when paused, letting the user seek before
                // resuming.
                if (playState == PlayState.PAUSE) {
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
            }
        } else {
            fullOperateBar.setVisibility(View.VISIBLE);
        }
        playButton.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
        previousButton.setEnabled(false);
        videoButton.setEnabled(false);
        smallPreviousButton.setEnabled(false);
        smallVideoButton.setEnabled(false);
        fullPlayButton.setEnabled(true);
        fullPlayButton.setBackgroundResource(R.drawable.play_full_play_selector);
        fullPreviousButton.setEnabled(false);
        fullVideoButton.setEnabled(false);
        updateSoundButton();
        updateProgressMargin();
    }

    // A null message shows the replay button instead of a tip text
    private void showPlayError(String errorInfo) {
        stopProgressTimer();
        // Locks portrait while an error shows; showPlayingState unlocks rotation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (errorInfo == null) {
            tipText.setVisibility(View.GONE);
            replayButton.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(errorInfo);
            replayButton.setVisibility(View.GONE);
        }
        loadingLayout.setVisibility(View.GONE);
        flowText.setVisibility(View.GONE);
        fullFlowLayout.setVisibility(View.GONE);
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || alarmStartTime != null) {
            controlLayout.setVisibility(View.VISIBLE);
            if (alarmStartTime != null) {
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            fullOperateBar.setVisibility(View.VISIBLE);
        }
        playButton.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
        previousButton.setEnabled(false);
        videoButton.setEnabled(false);
        smallPreviousButton.setEnabled(false);
        smallVideoButton.setEnabled(false);
        fullPlayButton.setEnabled(true);
        fullPlayButton.setBackgroundResource(R.drawable.play_full_play_selector);
        fullPreviousButton.setEnabled(false);
        fullVideoButton.setEnabled(false);
        updateSoundButton();
        updateProgressMargin();
    }
    
    private void showPlayingState() {
        
        // Sensor rotation is allowed only while playing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        tipText.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        loadingPlayButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        flowText.setVisibility(View.VISIBLE);
        fullFlowLayout.setVisibility(View.VISIBLE);
        playButton.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
        previousButton.setEnabled(true);
        videoButton.setEnabled(true);
        smallPreviousButton.setEnabled(true);
        smallVideoButton.setEnabled(true);
        fullPlayButton.setEnabled(true);
        fullPlayButton.setBackgroundResource(R.drawable.play_full_pause_selector);
        fullPreviousButton.setEnabled(true);
        fullVideoButton.setEnabled(true);
        updateProgressMargin();
        updateSoundButton();
        stopProgressTimer();
        progressTimer = new Timer();
        // Ticks once a second and posts a progress update to the handler
        progressTask = new TimerTask() {
            @Override
            public final void run() {
                // Runs on the timer thread: it only reads view visibility and changes counters,
                // and the views themselves are changed when message 100 reaches the main thread.
                if ((controlLayout.getVisibility() == View.VISIBLE || fullOperateBar.getVisibility() == View.VISIBLE)
                        && hideCounter < 5) {
                    hideCounter++;
                }
                if (captureLayout.getVisibility() == View.VISIBLE
                        && captureCountdown < 4) {
                    captureCountdown++;
                }
                if (netWarnDialog != null && netWarnDialog.isShowing()
                        && warnCountdown > 0) {
                    warnCountdown--;
                }
                // A second of recording counts only when the OSD time text changes, so paused or
                // stalled video adds no time.
                if (recordPath != null) {
                    Calendar oCalendar = playbackTask.getOSDTime();
                    if (oCalendar != null) {
                        String sTime = Utils.calendarToString(oCalendar);
                        if (!TextUtils.equals(sTime, lastRecordTimeText)) {
                            recordSeconds++;
                            lastRecordTimeText = sTime;
                        }
                    }
                }
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 100;
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    handler.sendMessage(msg);
                }
            }
        };
        // First tick after 1 s, then every second until stopProgressTimer cancels it.
        progressTimer.schedule(progressTask, 1000L, 1000L);
    }
    
    /**
     * Formats rate and total with two decimals, truncated. E.g. lastFlow 1048576 and lFlow 2097152
     * give 1048576 bytes this tick, 1024.0k/s, and a total of 2.0MB.
     */
    private void updateFlow(long lFlow) {
        StringBuilder nBuilder = new StringBuilder();
        StringBuilder tBuilder = new StringBuilder();
        long flow = lFlow - lastFlow;
        // A count below lastFlow gives a rate of 0 instead of a negative one.
        if (flow < 0L) {
            flow = 0L;
        }
        float kbs = (flow / 1024f) * 100;
        nBuilder.append(Math.floor(kbs) / 100).append("k/s");
        if (lFlow >= 1024 * 1024 * 1024) {
            float gb = (lFlow / (1024f * 1024f * 1024f)) * 100;
            tBuilder.append(Math.floor(gb) / 100).append("GB");
        } else {
            float mb = (lFlow / (1024f * 1024f)) * 100;
            tBuilder.append(Math.floor(mb) / 100).append("MB");
        }
        flowText.setText(nBuilder.toString() + " " + tBuilder.toString());
        fullRateText.setText(nBuilder.toString());
        fullFlowText.setText(tBuilder.toString());
        lastFlow = lFlow;
    }
    
    /**
     * Places the capture thumbnail above whatever bar is visible, e.g. 40 dp over the control bar
     * in date mode, 60 dp in alarm mode, and 87 dp over the opened time bar in landscape. Then
     * hides it once the countdown reaches 4.
     */
    private void updateCaptureLayout() {
        if (!isFinishing()) {
            if (captureLayout.getVisibility() == View.VISIBLE) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT
                        || timeBarLayout.getVisibility() == View.GONE) {
                    if (controlLayout.getVisibility() == View.VISIBLE) {
                        captureParams.setMargins(0, 0, 0, Utils.dip2px(this,
                                alarmStartTime == null ? 40f : 60f));
                    } else {
                        captureParams.setMargins(0, 0, 0, alarmStartTime != null ? Utils
                                .dip2px(this, 2f) : 0);
                    }
                } else {
                    if (alarmStartTime != null) {
                        if (controlLayout.getVisibility() == View.VISIBLE) {
                            captureParams.setMargins(0, 0, 0,
                                    Utils.dip2px(this, 60f));
                        } else {
                            captureParams.setMargins(0, 0, 0,
                                    Utils.dip2px(this, 2f));
                        }
                    } else {
                        captureParams.setMargins(0, 0, 0,
                                Utils.dip2px(this, 87f));
                    }
                }
                captureLayout.setLayoutParams(captureParams);
                // Watermark tag is set only for a recording thumbnail; it is shown once and the
                // tag cleared.
                if (captureWatermark.getTag() != null) {
                    captureWatermark.setVisibility(View.VISIBLE);
                    captureWatermark.setTag(null);
                }
            }
            if (captureCountdown >= 4) {
                captureCountdown = 0;
                captureLayout.setVisibility(View.GONE);
                captureImage.setImageURI(null);
                captureWatermark.setTag(null);
                captureWatermark.setVisibility(View.GONE);
            }
        }
    }
    
    @SuppressLint("InflateParams")
    private void showPasswordDialog(int titleId, int messageId, int tipId) {
        // Playback is stopped and any previous dialog replaced before asking for the password.
        stopPlayBack();
        dismissDialog(passwordDialog);
        passwordDialog = null;
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.password_error_layout, null);
        passwordEdit = (EditText) view.findViewById(R.id.new_password);
        // Input is limited to 16 characters.
        passwordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        
        TextView message1 = (TextView) view.findViewById(R.id.message1);
        TextView message2 = (TextView) view.findViewById(R.id.message2);
        
        TextView forgetPwd = (TextView) view.findViewById(R.id.forget_pwd);
        // Forget-password link shows only when the device reports support value 1 and no code has
        // been filled in yet; it opens the verify-code screen with request code 35.
        if (deviceInfo.getSupportValue("support_remote_auth_randcode") != 1) {
            forgetPwd.setVisibility(View.GONE);
        } else {
            if (hasEncryptKey) { 
                forgetPwd.setVisibility(View.GONE);
            } else {
                forgetPwd.setVisibility(View.VISIBLE);
            }
        }
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(RemotePlayBackActivity.this, DeviceVerifyCodeActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceID());
                startActivityForResult(intent, 35);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        });
        
        // A resource id of 0 hides that message line.
        if (messageId != 0) {
            message1.setText(messageId);
        } else {
            message1.setVisibility(View.GONE);
        }
        if (tipId != 0) {
            message2.setText(tipId);
        } else {
            message2.setVisibility(View.GONE);
        }
        if (hasEncryptKey) { 
            message1.setText(R.string.parse_pwd_failure);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (titleId != 0) {
            if (!hasEncryptKey) { 
                builder.setTitle(titleId);
            }
        }
        builder.setView(view);
        // Positive button carries the cancel label and negative the confirm label; cancel and back
        // both leave playback stopped.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dismissDialog(passwordDialog);
                passwordDialog = null;
                showStoppedState();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dismissDialog(passwordDialog);
                passwordDialog = null;
                showStoppedState();
            }
        });
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                // Confirm restarts playback at the current position with the typed text as key.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                dismissDialog(passwordDialog);
                passwordDialog = null;
                startPlayBack(passwordEdit.getText().toString(), getCurrentTime());
            }
        });
        if (!isFinishing()) {
            passwordDialog = builder.show();
        }
        // Keyboard is forced open in portrait only.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(passwordEdit, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
    
    private void cancelLimitTimer() {
        if (limitTimer != null) {
            limitTimer.cancel();
            limitTimer = null;
        }
        if (limitTask != null) {
            limitTask.cancel();
            limitTask = null;
        }
    }
    
    // After the device's play time limit, show a 5 second countdown and then stop playback
    private void startLimitTimer(final DeviceInfoEx device) {
        // No timer is set for a null device, a limit of 0 or less, or a netType other than 3.
        if (device == null) {
            return;
        }
        if (device.playLimitTime <= 0) {
            return;
        }
        if (device.netType != 3) {
            return;
        }
        cancelLimitTimer();
        limitTimer = new Timer();
        limitTask = new TimerTask() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Timer thread hands the overlay work to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelCountdownTimer();
                        limitCountdown = 5;
                        limitLayout.setVisibility(View.VISIBLE);
                        // Limit is in seconds and shown in minutes, e.g. 600 shows 10 with (5)
                        // appended.
                        limitTitle.setText(getString(R.string.limit_prompt, deviceInfo.playLimitTime / 60)
                                + "(" + limitCountdown + ")");
                        limitCountTimer = new Timer();
                        limitCountTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                // First run comes at once: 5 becomes 4, and so on each second; at
                                // -1, about 5 s after the overlay appears, playback is paused or
                                // stopped.
                                limitCountdown--;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (limitCountdown >= 0) {
                                            limitTitle.setText(getString(R.string.limit_prompt, deviceInfo.playLimitTime / 60)
                                                    + "(" + limitCountdown + ")");
                                        } else {
                                            limitLayout.setVisibility(View.GONE);
                                            cancelCountdownTimer();
                                            if (playState == PlayState.PLAYING) {
                                                HikStat.onEvent(RemotePlayBackActivity.this, HikAction.RRP_pause);
                                                pausePlayBack();
                                            } else {
                                                stopPlayBack();
                                                loadingPlayButton.setVisibility(View.VISIBLE);
                                            }
                                            showStoppedState();
                                        }
                                    }
                                });
                            }
                        };
                        limitCountTimer.schedule(limitCountTask, 0, 1000);
                    }
                });
            }
        };
        // Limit seconds converted to milliseconds for the one-shot delay.
        limitTimer.schedule(limitTask, device.playLimitTime * 1000);
    }
    
    final void cancelCountdownTimer() {
        if (limitCountTimer != null) {
            limitCountTimer.cancel();
            limitCountTimer = null;
        }
        if (limitCountTask != null) {
            limitCountTask.cancel();
            limitCountTask = null;
        }
    }
    
    /**
     * Play area size from the saved screen size minus the status bar on the long side, e.g.
     * portrait 1080 x 1920 with a 75 px bar gives 1080 x 1845.
     */
    private void updateLayoutSize() {
        int realWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? playConfig.screenWidth : (playConfig.screenWidth - playConfig.statusBarHeight);
        int realHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? (playConfig.screenHeight - playConfig.statusBarHeight) : playConfig.screenHeight;
        // Ratio capped at 3/4, so a square stream (1.0) is laid out as 0.75; the portrait default
        // height is 9/16 of the screen width.
        RelativeLayout.LayoutParams lp = Utils.getPlayViewLp(Math.min(aspectRatio, 3f / 4f),
                orientation,
                playConfig.screenWidth,
                (int) (playConfig.screenWidth * (9f / 16f)),
                (int) (1.0f * realWidth),
                (int) (1.0f * realHeight));
        FrameLayout.LayoutParams faltLayoutParams = new FrameLayout.LayoutParams(lp.width, lp.height);
        findViewById(R.id.realplay_sv_rl).setLayoutParams(faltLayoutParams);
        RelativeLayout.LayoutParams soLayoutParams = new RelativeLayout.LayoutParams(lp.width, lp.height);
        surfaceView.setLayoutParams(soLayoutParams);
        // Touch listener needs the view size to map pinch rectangles.
        touchListener.setViewSize(lp.width, lp.height);
        limitLayout.setLayoutParams(soLayoutParams);
        ratioText.setVisibility(View.GONE);
        FrameLayout.LayoutParams vLayoutParams = (FrameLayout.LayoutParams) pageLayout.getLayoutParams();
        vLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        vLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        pageLayout.setLayoutParams(vLayoutParams);
        scrollView2.setLayoutParams(lp);
    }
    
    /**
     * Clip end: both bars are filled to their maximum and the replay button is shown instead of an
     * error text.
     */
    private void handlePlayFinish() {
        LogUtil.debugLog(TAG, "handlePlayFinish");
        stopPlayBack();
        if (alarmStartTime != null) {
            progressBar.setProgress(progressBar.getMax());
            progressSeekBar.setProgress(progressSeekBar.getMax());
        }
        showPlayError((String)null); 
    }
    
    private void stopProgressTimer() {
        // Also hides the capture thumbnail and drops queued ticks so none run after the timer
        // stops.
        captureCountdown = 4;
        updateCaptureLayout();
        handler.removeMessages(100);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }
    
    private void dismissDialog(AlertDialog dlg) {
        // No dialog, a hidden dialog or a finishing activity means nothing to do; errors from
        // dismiss are ignored.
        if (dlg == null || !dlg.isShowing() || isFinishing()) {
            return;
        }
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * While dragging, the time under the bar becomes currentPlayTime and the label follows, so the
     * stop callback can start from it.
     */
    @Override
    public final void onTimeScrollBarScroll(int x) {
        if (playbackTask != null) {
            RemoteFileSearch dic = playbackTask.fileSearch;
            if (dic != null) {
                Calendar oTime = dic.getTimeByPosition(x, orientation,
                        (int) fileTimeBar.getViewWidth());
                if (oTime != null) {
                    currentPlayTime = oTime.getTimeInMillis();
                    SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    timeText.setText(oSimpleDateFormat.format(currentPlayTime));
                }
            }
        }
    }

    @Override
    public final void onTimeScrollBarScrollStart() {
        // Touching the time bar stops the session so the drag does not fight the tick handler's
        // scrolling.
        if (playState != PlayState.STOP) {
            stopPlayBack();
        }
    }

    @Override
    public final void onTimeScrollBarScrollStop() {
        // Releasing the time bar starts a fresh session at the time under the bar.
        if (playState != PlayState.STOP) {
            stopPlayBack();
        }
        startPlayBack(null, getCurrentTime());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calendar result: stops playback, switches to the picked day, rewinds the bar and label
        // to 00:00:00 and starts with no start time.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            resumePending = false;
            Date selectDate = (Date) data.getExtras().getSerializable("click_date");
            if (playState != PlayState.STOP) {
                stopPlayBack();
            }
            selectedDate = Calendar.getInstance();
            selectedDate.setTime(selectDate);
            currentPlayTime = 0L;
            timeBarScroll.smoothScrollTo(0, 0);
            timeText.setText("00:00:00");
            titleBar.setTitle(new SimpleDateFormat("yyyy-MM-dd").format(selectedDate.getTime()));
            startPlayBack(null, null);
        } else if (requestCode == 35 && resultCode == RESULT_OK) {
            if (passwordEdit != null) {
                String verifyCode = data.getStringExtra("encryptKey");
                passwordEdit.setText(verifyCode);
                passwordEdit.setTransformationMethod(SingleLineTransformationMethod
                        .getInstance());
                passwordEdit.setEnabled(false);
                passwordEdit.setSelection(verifyCode.length());
                hasEncryptKey = true;
            }
        }
    }
    
    private final class ScreenReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Screen off pauses a playing session as SCREEN_PAUSE, which onResume resumes, and
            // stops one that is loading or paused.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (playState == PlayState.STOP) {
                    return;
                }
                if (playState == PlayState.PLAYING) {
                    LogUtil.debugLog(TAG, "screenPauseRemotePlayBack");
                    playState = PlayState.SCREEN_PAUSE;
                    if (playbackTask != null) {
                        stopRecord();
                        playBackHelper.pausePlayBack(playbackTask);
                    }
                } else {
                    stopPlayBack();
                }
                showStoppedState();
            }
        }
    }

    /** Values of {@link #playState}. */
    private static final class PlayState {
        static final int IDLE = 0;
        static final int LOADING = 1;
        static final int STOP = 2;
        static final int PLAYING = 3;
        static final int PAUSE = 4;
        static final int SCREEN_PAUSE = 5;
    }
    
}
