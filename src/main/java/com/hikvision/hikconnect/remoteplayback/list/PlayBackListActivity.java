/*
 * Lists the recordings of one device channel for one day and plays a chosen recording in an
 * embedded surface, with capture, local recording, cloud download, zoom and mobile-data
 * accounting. onCreate reads the device serial, channel and date from the intent, builds the views
 * and starts a CloudFileLoadTask whose CloudFileLoadCallback methods fill a
 * SectionedCloudFileAdapter, falling back to a LocalFileQueryTask when the cloud has nothing.
 * Picking a row calls onFileSelected, which recreates the PlaybackController and asks
 * RemotePlayBackHelper to start the cloud or card file. Player results come back as messages to
 * eventHandler, and a one-second Timer started in onResume posts progress and refresh messages to
 * it. The fields playState, playing, currentSegment, cloudFile and remoteFile are shared by all
 * these paths, so each path must set them before it starts a player.
 */
package com.hikvision.hikconnect.remoteplayback.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.filesmgt.ImagesManagerActivity;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.hikvision.hikconnect.remoteplayback.list.calendar.RemoteListCalendarActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.main.RootActivity;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.remoteplayback.RemotePlayBackHelper;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.HVScrollView;
import com.videogo.widget.PinnedHeaderListView;
import com.videogo.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.CloudFileDetailTask;
import unnamed.CloudFileExAdapter;
import unnamed.CloudFileLoadCallback;
import unnamed.CloudFileLoadTask;
import unnamed.DeviceManager2;
import unnamed.DownloadTaskManager;
import unnamed.LocalFileQueryTask;
import unnamed.AppManager;
import unnamed.PlaySegment;
import unnamed.PlaybackController;
import unnamed.SectionedCloudFileAdapter;
import unnamed.SoundPlayer;

/**
 * 录像回放页面
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "NewApi" })
public class PlayBackListActivity extends RootActivity implements
        SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener,
        CloudFileLoadCallback, SectionedCloudFileAdapter.PlaybackActionListener {
    /** 当前录像段播放结束 */
    protected static final int PLAY_SEGMENT_OVER = 201;

    /** 抓图成功 */
    protected static final int PLAY_CAPTURE_SUCCESS = 202;
    /** 抓图失败 */
    protected static final int PLAY_CAPTURE_FAIL = 203;
    /** 播放成功 */
    protected static final int PLAY_SUCCESS = 204;
    /** 播放失败 */
    protected static final int PLAY_FAIL = 205;
    /** 播放画面比例变化 */
    protected static final int PLAY_ASPECT = 206;
    /** 请求密码 */
    protected static final int REQUEST_PASSWORD = 207;
    /** 录像成功 */
    protected static final int PLAY_RECORD_SUCCESS = 209;
    /** 录像失败 */
    protected static final int PLAY_RECORD_FAIL = 210;
    /** 缓冲进度约30% */
    private static final int LIMIT_3G_COUNTDOWN = 214;
    /** 缓冲进度约60% */
    private static final int HIDE_LIMIT_DIALOG = 215;
    /** 缓冲进度约90% */
    private static final int LIMIT_3G_START = 216;

    /** 界面刷新消息 */
    protected static final int INVALIDATE_VIEW = 5000;
    /** 播放进度更新 */
    protected static final int PROGRESS_UPDATE = 5001;

    /** 本地配置 */
    private SharedPreferences prefs;
    // Shows the queried day as yyyy-MM-dd; both its right button and a tap on its title open the
    // calendar through openCalendar.
    private TitleBar titleBar;
    /** 查询异常布局 */
    private LinearLayout queryErrorLayout;
    /** 查询无录像布局 */
    private LinearLayout noVideoLayout;
    /** 播放加载布局 */
    private LinearLayout loadingLayout;
    /** 查询进度 */
    private ProgressBar loadingProgress;
    /** 缓冲百分比 */
    private TextView bufferText;
    /** 播放画面布局 */
    private RelativeLayout playbackArea;
    /** 重新播放按钮（播放完毕） */
    private ImageButton replayButton;
    /** 播放下一时间段按钮（播放完毕） */
    private ImageButton nextPlayButton;
    /** 错误提示 */
    private TextView errorInfoText;
    /** 错误界面重新播放按钮 */
    private ImageButton errorReplayButton;
    /** 播放按钮（播放停止后） */
    private ImageButton loadingPlayButton;
    /** 结束时间 */
    TextView endTimeText = null;
    /** 退出按钮 */
    ImageButton exitButton;
    /** 录像列表 */
    private PinnedHeaderListView recordListView;
    /** 录象列表适配器 */
    private SectionedCloudFileAdapter recordAdapter;
    /** 点播录像列表适配器 */
    private CloudFileExAdapter cloudAdapter;
    /** 云录像详情任务 */
    private CloudFileDetailTask cloudSearchTask;
    /** 查询本地录像任务 */
    private LocalFileQueryTask localQueryTask;
    /** 查询云录像任务 */
    private CloudFileLoadTask cloudQueryTask;
    /** 设备 */
    DeviceInfoEx deviceInfo = null;
    /** 摄像头 */
    private CameraInfoEx cameraInfo = null;
    /** 设备序列号 */
    String deviceSerial;
    /** 通道号 */
    int channelNo;
    /** 查询的日期 */
    Date queryDate = null;

    /** 录像段 */
    PlaySegment currentSegment;
    /** 云端录像文件信息 */
    CloudFile cloudFile;
    /** 卡上录像文件信息 */
    RemoteFileInfo remoteFile;
    /** 验证推流密码对话框 */
    Dialog passwordDialog;
    /** 推流密码输入法辅助类 */
    InputMethodManager inputMethodManager;
    /** 推流密码输入框 */
    EditText passwordEdit;
    /** 密码框标题 */
    int passwordDialogTitleRes;
    /** 安全密码框显示的内容 */
    int passwordDialogMessageRes;

    /** 播放器 */
    PlaybackController player = null;
    /** 远程回放辅助类 */
    RemotePlayBackHelper playBackHelper = null;
    /** 播放窗口 */
    private SurfaceView playSurfaceView = null;
    /** 播放器配置 */
    AppConfig playerConfig = null;
    /** 提示音播放器 */
    private SoundPlayer captureManager = null;
    /** 总流量 */
    private long lastFlowBytes = 0;
    /** 流量超标提示阈值 */
    private int flowAlertThreshold = 0;
    /** 进度条 */
    private SeekBar progressSeekBar = null;
    /** mini播放进度条 */
    ProgressBar progressBar = null;
    /** 已播放时间 */
    TextView beginTimeText = null;
    /** 播放画面高宽比 */
    private float aspectRatio = 0.5625f;

    /** 播放状态 0初始 1停止 2启动 3暂停 4后台 5播放中 */
    int playState = 0;
    /** true为隐藏，false为显示 */
    boolean controlsHidden = true;

    /** 主控制区 */
    LinearLayout controlArea = null;
    /** 播放进度区域 */
    private LinearLayout progressArea = null;
    /** 抓图按钮 */
    private ImageButton captureButton = null;
    /** 录像按钮 */
    private ImageButton recordButton = null;
    /** 下载按钮 */
    ImageButton downloadButton = null;
    /** 流量数据 */
    private TextView flowText = null;
    /** 屏幕方向 */
    int orientation = 1;
    /** 播放画面比例 */
    TextView ratioText = null;
    /** 远程回放页 */
    private RelativeLayout pageLayout = null;
    /** 控制区滚动容器 */
    private HVScrollView scrollView = null;
    /** 播放/停止播放按钮 */
    private ImageButton pauseButton = null;
    /** 关闭/打开声音按钮 */
    private ImageButton soundButton = null;
    /** true为播放,false为停止 */
    private boolean playing = true;
    /** 播放结束界面布局 */
    LinearLayout nextAreaLayout = null;
    // Declared but not assigned or read by the methods in this class.
    Rect surfaceRect = null;
    /** 录像信息布局 */
    private LinearLayout recordLayout = null;
    /** 截图信息布局 */
    RelativeLayout captureLayout = null;
    /** 截图预览 */
    private ImageView captureImage = null;
    /** 水印标识 */
    private ImageView watermarkImage = null;
    /** 截图预览显示计数 */
    int captureFrames = 0;

    /** 录像路径,非录像状态下为null */
    String recordingPath = null;
    /** 录像已录秒数 */
    int recordSeconds = 0;
    /** 限制状态 */
    int limitState = 0;
    /** 达到流量限制对话框 */
    AlertDialog flowAlertDialog = null;
    /** 流量限制对话框自动退出计数 */
    int flowAlertCountdown = 10;

    /** 录像刷新标识 */
    private ImageView recordIcon = null;
    /** 录像时长标识 */
    private TextView recordTimeText = null;

    /** Activity停止标识 */
    private boolean stopped = false;
    /** 播放计时器 */
    private Timer playTimer = null;
    /** 播放计时器任务 */
    private TimerTask playTimerTask = null;

    /** 缓存密码 */
    String cachedPassword = null;
    /** 查询日期被更改标志 */
    private boolean searchDateChanged = false;

    /** 用户是否已经显示过点播云端录像的引导 */
    private boolean cloudPromptShown = false;

    /** 移动网络下是否提示 */
    boolean mobileDataAllowed = true;

    /** 密码已通过验证码获取标志 */
    boolean passwordVerifyFailed = false;

    /** 播放触摸事件监听处理 */
    private CustomTouchListener surfaceTouchListener = null;
    /** 播放画面缩放系数 */
    float currentZoom = 1;

    /** 播放限制提示布局 */
    LinearLayout limitLayout;
    /** 播放限制提示标题 */
    TextView limitTitleText;
    // One-shot timer made by scheduleLimitTimer; when it fires it shows the playback-limit prompt
    // on the UI thread. cancelLimitTimers cancels it and sets it to null.
    private Timer limitTimer = null;
    // Task run by limitTimer; it is kept so cancelLimitTimers can cancel it even after the Timer
    // itself has been cancelled.
    private TimerTask limitTimerTask = null;
    /** 自动播放下一段布局 */
    LinearLayout autoPlayLayout;
    /** 自动播放倒计时文本 **/
    private TextView autoPlayTimeText;

    /** 播放限制提示倒计时计时器 **/
    private Timer autoPlayTimer = null;
    // Despite the name, this task is the one-second countdown that showLimitPrompt schedules on
    // autoPlayTimer; cancelAutoPlayTimers cancels both so at most one countdown runs.
    private TimerTask autoPlayTimerTask = null;

    /** 播放限制提示倒计时 单位:s */
    int limitCountdown = 5;
    /** 下载入口布局 */
    RelativeLayout downloadLayout;
    /** 下载入口抖动动画 */
    Animation shakeAnimation;
    /** 下载任务管理 */
    DownloadTaskManager downloadManager;
    // Start and end points of the portrait download fly-in animation. downloadCloudFile captures
    // them from the current view positions before any password dialog, and startDownload later
    // uses them as TranslateAnimation coordinates.
    float downloadStartX;
    float downloadStartY;
    float downloadEndX;
    float downloadEndY;

    /** 下载动画 */
    AnimationDrawable downloadingAnim;
    /** 下载功能提示 */
    PopupWindow downloadPromptPopup;

    /** 下载按钮动画 */
    private static final int ANI_DOWNLOAD = 222;
    /** 下载ICON图标 */
    ImageView downloadingIcon;
    /** 正在下载数量 */
    TextView downloadingNumberText;

    /** 界面事件处理类 */
    Handler eventHandler = new Handler() {
        // Runs on the main thread, since the Handler is created with no Looper argument while the
        // activity is built. The player is given this handler in startPlayer, and the Timer thread
        // sends progress and refresh messages to it, so every view change from those sources
        // happens here.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PlayBackListActivity.PLAY_SEGMENT_OVER:
                    LogUtil.errorLog("PlayBackListActivity", "handlePlaySegmentOver");
                    // saveFlowAndReleasePlayer releases the current player before the
                    // end-of-segment view is shown.
                    saveFlowAndReleasePlayer();

                    // saveFlowAndReleasePlayer already calls stopRecording when a player exists;
                    // this second call only matters when player is null, and it returns at once
                    // when recordingPath is null.
                    stopRecording();
                    // In landscape the surface is sized again because the end-of-segment layout
                    // replaces the control bar.
                    if (Configuration.ORIENTATION_PORTRAIT != orientation)
                        layoutPlayer();

                    nextAreaLayout.setVisibility(View.VISIBLE);
                    controlArea.setVisibility(View.GONE);
                    exitButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Copies the segment length into the elapsed-time text, so the finished
                    // segment reads as played to its end.
                    beginTimeText.setText(endTimeText.getText());
                    controlsHidden = true;

                    // State 1 makes toggleControls ignore taps and makes the flow-alert timeout
                    // skip exitPlayback.
                    playState = 1;

                    // 开启自动播放时，播放结束后播放下一段
                    if (ConnectionDetector.getConnectionType(PlayBackListActivity.this) == 3 && AppConfig.getInstance().autoPlayNext) {
                        autoPlayLayout.setVisibility(View.GONE);
                        playNextRecord();
                    }
                    break;
                case PLAY_CAPTURE_SUCCESS:
                    // The capture path comes in msg.obj; a null or empty path is ignored, with no
                    // toast and no preview.
                    String capturePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(capturePath)) {
                        captureManager.play(SoundPlayer.SOUND_PHOTO);
                        captureLayout.setVisibility(View.VISIBLE);
                        // Resetting to 0 starts the preview lifetime: the Timer adds one each
                        // second and updateCapturePreview hides the preview once the count reaches
                        // 4, so a capture stays on screen for about four seconds.
                        captureFrames = 0;
                        try {
                            // A large image can throw OutOfMemoryError here; it is caught so the
                            // handler keeps running and the preview simply stays empty.
                            captureImage.setImageURI(Uri.parse(capturePath));
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                        }
                        updateCapturePreview();
                    }
                    break;
                case PLAY_CAPTURE_FAIL:
                    showToast(R.string.remoteplayback_capture_fail);
                    break;
                case PLAY_RECORD_SUCCESS:
                    // A non-null recordingPath is the only marker of an active recording;
                    // stopRecording, the Timer's second counter and the blinking icon in
                    // INVALIDATE_VIEW all test it.
                    recordingPath = (String) msg.obj;
                    recordLayout.setVisibility(View.VISIBLE);
                    recordTimeText.setText("00:00");
                    recordButton
                            .setBackgroundResource(R.drawable.palyback_video_now_selector);
                    recordSeconds = 0;
                    break;
                case PLAY_RECORD_FAIL:
                    // arg1 carries the error code, which showToastWithCode adds to the message.
                    showToastWithCode(R.string.remoteplayback_record_fail, msg.arg1);
                    if (null != recordingPath)
                        stopRecording();
                    break;
                case PLAY_SUCCESS:
                    HikStat.onEvent(PlayBackListActivity.this, HikAction.RRP_play1);
                    // playState passes through 2 only briefly; it is set to 5 a few lines below in
                    // the same message.
                    playState = 2;
                    // Ratio is height over width taken from arg2 and arg1: arg1 1920 and arg2 1080
                    // give 0.5625. When arg1 is 0 the previous ratio is kept, which avoids a
                    // division by zero.
                    if (msg.arg1 != 0) {
                        aspectRatio = msg.arg2 / (float) msg.arg1;
                    }
                    playState = 5;
                    controlsHidden = true;
                    controlArea.setVisibility(View.GONE);
                    progressArea.setVisibility(View.VISIBLE);
                    // Capture and record are enabled only here; resetPlayerState disables them in
                    // landscape while a stream loads.
                    captureButton.setEnabled(true);
                    recordButton.setEnabled(true);
                    layoutPlayer();

                    // Rotation is unlocked only once a stream is playing; resumePlayback, the
                    // first cloud prompt and portrait configuration changes lock it again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                    loadingLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    flowText.setText("0k/s 0MB");

                    // The sound choice is kept in the shared AppConfig, so a new player follows
                    // the last toggle made on the sound button.
                    if (playerConfig.soundOn) {
                        player.openSound();
                    } else {
                        player.closeSound();
                    }

                    // 启动定时播放限制任务
                    scheduleLimitTimer(deviceInfo);
                    break;
                case PLAY_FAIL:
                    // handlePlayFail releases the player before it chooses the error text.
                    handlePlayFail(msg.arg1);
                    break;
                case PLAY_ASPECT:
                    if (msg.arg1 != 0) {
                        aspectRatio = msg.arg2 / (float) msg.arg1;
                    }
                    layoutPlayer();
                    break;
                // The three limit messages share the same steps: hide the limit prompt, cancel the
                // countdown and the limit timer, then write a buffer percentage. They differ only
                // in the base, 30, 60 or 90, to which a random value from 0 to 9 is added.
                case LIMIT_3G_COUNTDOWN:
                    // 隐藏提示框
                    limitLayout.setVisibility(View.GONE);
                    cancelAutoPlayTimers();
                    cancelLimitTimers();
                    Random random = new Random();
                    bufferText.setText((random.nextInt(10) + 30) + "%");
                    break;
                case LIMIT_3G_START:
                    // 隐藏提示框
                    limitLayout.setVisibility(View.GONE);
                    cancelAutoPlayTimers();
                    cancelLimitTimers();
                    random = new Random();
                    bufferText.setText((random.nextInt(10) + 90) + "%");
                    break;
                case HIDE_LIMIT_DIALOG:
                    limitLayout.setVisibility(View.GONE);
                    cancelAutoPlayTimers();
                    cancelLimitTimers();
                    random = new Random();
                    bufferText.setText((random.nextInt(10) + 60) + "%");
                    break;
                case INVALIDATE_VIEW:
                    // A limitState of 2 is cleared on the next refresh; cancelPlayTimers also sets
                    // it to 0.
                    if (limitState == 2) {
                        limitState = 0;
                    }
                    // While paused (state 3) or with no player, the last byte count is passed
                    // again, so the speed shown falls to 0.0k/s because the delta is zero.
                    if (playState != 3 && player != null) {
                        updateFlowDisplay(player.getStreamFlow());
                    } else {
                        updateFlowDisplay(lastFlowBytes);
                    }

                    // 流量限制提示对话框
                    if (null != flowAlertDialog && flowAlertDialog.isShowing()) {
                        // The Timer thread lowers flowAlertCountdown once a second from 10, so an
                        // unanswered flow alert closes itself after about ten seconds and leaves
                        // playback unless it has already stopped.
                        if (0 == flowAlertCountdown) { // 退出
                            dismissDialogSafely(flowAlertDialog);
                            flowAlertDialog = null;
                            if (playState != 1)
                                exitPlayback();
                        } else { // 继续计时
                            // Shows the remaining seconds after the warning text, for example 7
                            // when three ticks have passed since the dialog opened.
                            flowAlertDialog
                                    .setMessage(getString(R.string.realplay_net_warn)
                                            + getString(R.string.stop_in_seconds,
                                            flowAlertCountdown));
                        }
                    }

                    // 截屏预览
                    updateCapturePreview();

                    // 显示录像时长
                    if (null != recordingPath) {
                        // Toggling on each refresh makes the record icon blink at the Timer's
                        // one-second rate; taps that send extra refresh messages make it toggle
                        // sooner.
                        if (View.VISIBLE == recordIcon.getVisibility())
                            recordIcon.setVisibility(View.INVISIBLE);
                        else
                            recordIcon.setVisibility(View.VISIBLE);

                        // The time wraps each hour and only minutes and seconds are shown: 3725
                        // seconds gives 3725 % 3600 = 125, then 2 minutes and 5 seconds, shown as
                        // 02:05.
                        int sec = recordSeconds % 3600;
                        int min = sec / 60;
                        sec %= 60;
                        String text = String.format("%02d:%02d", min, sec);
                        recordTimeText.setText(text);
                    }
                    break;
                case REQUEST_PASSWORD:
                    // A request with no file object is dropped and no dialog is opened.
                    if (null == msg.obj) {
                        break;
                    }

                    if (msg.obj instanceof CloudFile) {
                        // cloudFile is stored because the password dialog's confirm handler checks
                        // the typed password against cloudFile's key checksum and then replays
                        // cloudFile.
                        cloudFile = (CloudFile) msg.obj;
                        // The title and message pair depends on cameraInfo.isShared(). Both
                        // branches pick the same pair.
                        if (cameraInfo != null && cameraInfo.isShared()) {
                            passwordDialogTitleRes = R.string.realplay_encrypt_password_error_title;
                            passwordDialogMessageRes = R.string.realplay_password_error_message4;
                        } else {
                            passwordDialogTitleRes = R.string.realplay_password_error_title;
                            passwordDialogMessageRes = R.string.realplay_encrypt_password_error_message;
                        }
                        showPasswordDialog(null);
                    } else if (msg.obj instanceof RemoteFileInfo) {
                        // remoteFile is stored because the card password dialog replays remoteFile
                        // after a non-empty password is entered.
                        remoteFile = (RemoteFileInfo) msg.obj;
                        if (cameraInfo != null && cameraInfo.isShared()) {
                            passwordDialogTitleRes = R.string.realplay_encrypt_password_error_title;
                            passwordDialogMessageRes = R.string.realplay_password_error_message4;
                        } else {
                            passwordDialogTitleRes = R.string.realplay_password_error_title;
                            passwordDialogMessageRes = R.string.realplay_encrypt_password_error_message;
                        }
                        showRemotePasswordDialog();
                    }
                    break;
                case PROGRESS_UPDATE:
                    // Progress is in thousandths of the segment, matching the max of 1000 set in
                    // onCreate. A 60000 ms segment at 15000 ms in gives 15000 * 1000 / 60000 =
                    // 250. currentSegment must already be set, which onFileSelected does before
                    // playback starts.
                    Calendar calendar = (Calendar) msg.obj;
                    long currentMillis = calendar.getTimeInMillis();
                    long segmentStartMillis = currentSegment.startMillis;
                    long segmentEndMillis = currentSegment.stopMillis;
                    int progressMillis = (int) ((double) ((currentMillis - segmentStartMillis) * 1000L)
                            / (segmentEndMillis - segmentStartMillis));
                    progressSeekBar.setProgress(progressMillis);
                    progressBar.setProgress(progressMillis);
                    // Elapsed whole seconds since the segment start, formatted by
                    // RemoteListUtil.formatDuration for the left time label.
                    int totalSeconds = (int) ((currentMillis - segmentStartMillis) / 1000);
                    String timeText = RemoteListUtil.formatDuration(totalSeconds);
                    beginTimeText.setText(timeText);

                    // 开启自动播放时，录像段即将结束则提示并切换到下一段
                    if (ConnectionDetector.getConnectionType(PlayBackListActivity.this) == 3 && AppConfig.getInstance().autoPlayNext) {
                        // Remaining whole seconds decide the banner: 0 switches to the next record
                        // at once, 1 to 5 show a countdown such as 3, and more hide the banner.
                        // Connection type 3 is the value isNotWifiNetwork tests against.
                        totalSeconds = (int) ((segmentEndMillis - currentMillis) / 1000);
                        if (totalSeconds == 0) {
                            autoPlayLayout.setVisibility(View.GONE);
                            playNextRecord();
                        } else if (totalSeconds <= 5) {
                            if (autoPlayLayout.getVisibility() == View.GONE) {
                                autoPlayLayout.setVisibility(View.VISIBLE);
                            }
                            autoPlayTimeText.setText(getString(R.string.auto_play_time, String.valueOf(totalSeconds)));
                        } else {
                            if (autoPlayLayout.getVisibility() == View.VISIBLE) {
                                autoPlayLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // When auto-play is off or the connection type is not 3, a banner left
                        // from earlier is hidden.
                        if (autoPlayLayout.getVisibility() == View.VISIBLE) {
                            autoPlayLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载回调
     */
    Handler downloadHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ANI_DOWNLOAD is posted when the portrait fly-in animation in startDownload ends,
            // with the temporary button in msg.obj.
            switch (msg.what) {
                case ANI_DOWNLOAD:
                    final ImageButton view = (ImageButton) msg.obj;
                    // Returns without changes if the shake animation, the layout, the button or
                    // the count label is missing.
                    if (null == shakeAnimation || null == downloadLayout
                            || null == view || null == downloadingNumberText) {
                        return;
                    }
                    downloadLayout.startAnimation(shakeAnimation);
                    view.setVisibility(View.GONE);
                    // The temporary button was added to pageLayout by startDownload; it is hidden
                    // and removed here so each download leaves no extra view behind.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                    if (View.INVISIBLE == downloadingNumberText.getVisibility()) {
                        downloadingNumberText.setVisibility(View.VISIBLE);
                    }
                    // Shows the count from the download manager, which already includes the task
                    // startDownload just added.
                    downloadingNumberText.setText("" + downloadManager.getDownloadingCount());
                    startDownloadAnim();
                    break;
                default:
                    break;
            }
        }
    };

    // Measures with UNSPECIFIED specs so getMeasuredWidth and getMeasuredHeight are set before the
    // first layout pass; onFileSelected uses the download button's measured height to place the
    // prompt popup.
    private static void measureView(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }

    /**
     * 打开录像日历
     */
    private void openCalendar() {
        // Request code 86 is matched in onActivityResult, which reads the chosen day from the
        // "click_date" extra.
        Intent intent = new Intent(this, RemoteListCalendarActivity.class);
        intent.putExtra("deviceSerial", deviceSerial);
        intent.putExtra("channelNo", channelNo);
        intent.putExtra("queryDate", queryDate);
        startActivityForResult(intent, 86);
    }

    // True for any connection type other than 3, the same value the auto-play checks compare with.
    private boolean isNotWifiNetwork() {
        return ConnectionDetector.getConnectionType(this) != 3;
    }

    /**
     * 移动网络播放提示
     */
    private void showMobileNetworkPrompt() {
        // The positive button, labelled cancel, stops playback. The negative button, labelled
        // continue, clears mobileDataAllowed and resets the player views with playing set to true.
        // The dialog cannot be dismissed without a choice.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.wifi_status_prompt))
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopPlaying();
                    }
                })
                .setNegativeButton(R.string.goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mobileDataAllowed = false;
                        resetPlayerState(true, false);
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 停止下载动画
     */
    private void stopDownloadAnim() {
        // Swapping the background back to the static drawable replaces the AnimationDrawable, so
        // the field is read again from the icon; later isRunning checks then look at the drawable
        // actually shown.
        if (downloadingAnim.isRunning()) {
            downloadingAnim.stop();
            downloadingIcon.setBackgroundResource(R.anim.downback_anitem_selector);
            downloadingAnim = (AnimationDrawable) downloadingIcon.getBackground();
        }
    }

    // Called from the Timer thread; the Calendar goes in msg.obj so PROGRESS_UPDATE is handled on
    // the main thread. The null check covers the handler field only.
    private void sendProgressUpdate(Object obj) {
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage();
            msg.what = PROGRESS_UPDATE;
            msg.obj = obj;
            eventHandler.sendMessage(msg);
        }
    }

    // Queues the once-a-second INVALIDATE_VIEW refresh; both args are 0 and unused by the handler.
    private void sendInvalidateMessage() {
        if (eventHandler != null) {
            Message msg = eventHandler.obtainMessage();
            msg.what = INVALIDATE_VIEW;
            msg.arg1 = 0;
            msg.arg2 = 0;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * 播放失败处理
     */
    private void handlePlayFail(int errorCode) {
        // The player is released before any branch, so even the two early-return branches leave
        // playback stopped in state 1.
        playState = 1;
        saveFlowAndReleasePlayer();
        // These two code pairs go to the shared session-error and terminal-exception handlers and
        // return before any playback view changes.
        if (errorCode == 99997 || errorCode == 380146) {
            ActivityUtils.handleSessionError(this);
            return;
        }
        if (errorCode == 106002 || errorCode == 380128) {
            ActivityUtils.handleTerminalException(this, null);
            return;
        }
        // Every other code gets a message with the code in parentheses, except 102004, whose
        // message has none. For example, 400003 gives the camera_not_online text followed by
        // "(400003)".
        String text;
        if (errorCode == 330416 || errorCode == 340005 || errorCode == 330426
                || errorCode == 330005 || errorCode == 380045) {
            text = getString(R.string.remoteplayback_over_link) + "(" + errorCode + ")";
        } else if (errorCode == 330007) {
            text = getString(R.string.remoteplayback_connect_device_error) + "(" + errorCode + ")";
        } else if (errorCode == 380209) {
            text = getString(R.string.remoteplayback_connect_server_error) + "(" + errorCode + ")";
        } else if (errorCode == 102004) {
            text = getString(R.string.realplay_fail_connect_device);
        } else if (errorCode == 102003 || errorCode == 340404 || errorCode == 380121) {
            text = getString(R.string.realplay_fail_device_not_exist) + "(" + errorCode + ")";
        } else if (errorCode == 400003) {
            text = getString(R.string.camera_not_online) + "(" + errorCode + ")";
        } else {
            text = getString(R.string.remoteplayback_fail) + "(" + errorCode + ")";
        }
        // The error text and the error replay button replace the loading view and the control bar;
        // the replay button goes through onClick's replay case.
        loadingLayout.setVisibility(View.GONE);
        controlArea.setVisibility(View.GONE);
        errorInfoText.setVisibility(View.VISIBLE);
        errorReplayButton.setVisibility(View.VISIBLE);
        errorInfoText.setText(text);
        // For these codes the device record is looked up again by serial on a new thread so the
        // lookup stays off the main thread; the result replaces the deviceInfo field.
        if (errorCode == 381102 || errorCode == 102003 || errorCode == 340404
                || errorCode == 380121 || errorCode == 380045) {
            new Thread() {
                @Override
                public void run() {
                    deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
                }
            }.start();
        }
    }

    /**
     * 下载云录像，加密录像需先校验密码
     */
    private void downloadCloudFile(CloudFile file) {
        // The start point is the download button's left edge at the bottom of the control bar, and
        // the end point is the download entry's top-left corner. They are taken before any
        // password dialog so the animation starts where the button was.
        downloadStartX = downloadButton.getLeft();
        downloadStartY = controlArea.getTop() + controlArea.getHeight();
        downloadEndX = downloadLayout.getLeft();
        downloadEndY = downloadLayout.getTop();
        // A password check is needed only when the file is encrypted (crypt not 0) and has a key
        // checksum; any other file is downloaded at once.
        if (file.getCrypt() != 0 && !TextUtils.isEmpty(file.getKeyChecksum())) {
            String password = deviceInfo.getPassword();
            String passwordChecksum = MD5Util.md5(MD5Util.md5(password));
            String inputPassword = deviceInfo.recordPassword;
            String inputChecksum = MD5Util.md5(MD5Util.md5(inputPassword));
            // Either deviceInfo.getPassword() or deviceInfo.recordPassword may match. Each is
            // passed twice through MD5Util.md5 and compared with the checksum, ignoring case. An
            // empty value never matches.
            boolean verified = (!TextUtils.isEmpty(password) && passwordChecksum.equalsIgnoreCase(file.getKeyChecksum()))
                    || (!TextUtils.isEmpty(inputPassword) && inputChecksum.equalsIgnoreCase(file.getKeyChecksum()));
            if (!verified) {
                // The dialog gets the file, so its confirm handler downloads it instead of playing
                // it.
                showPasswordDialog(file);
            } else {
                startDownload(file);
            }
        } else {
            startDownload(file);
        }
    }

    /**
     * 点播时移到指定时间点播放
     */
    private void seekPlayback(int type, Calendar calendar) {
        // resetPlayerState(false, false) makes a new player and shows the loading view, but keeps
        // the playing flag and the seek position. Type 0 plays cloudFile and any other type plays
        // remoteFile, matching playNextRecord, which sets 0 for cloud files and 1 otherwise.
        resetPlayerState(false, false);
        if (type == 0) {
            playBackHelper.startPlayBack(player, deviceInfo, cloudFile, calendar);
        } else {
            playBackHelper.startPlayBack(player, deviceInfo, remoteFile, calendar);
        }
    }

    /**
     * 退出回放
     */
    final void exitPlayback() {
        // Portrait is forced before the release so the list comes back while playback is torn
        // down.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        saveFlowAndReleasePlayer();

        playbackArea.setVisibility(View.GONE);
        controlArea.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        playState = 1;
        controlsHidden = true;
        // Hiding the playback area changes the list's position on screen, so the pinned section
        // header is redrawn.
        recordListView.refreshPinnedHeader();
    }

    /**
     * 更新总流量大小显示
     */
    @SuppressLint("DefaultLocale")
    private void updateFlowDisplay(long bytes) {
        // 播放界面展开时更新流量显示
        if (flowText.getVisibility() != View.VISIBLE) {
            // Only a visible label is updated, and lastFlowBytes also changes only here, so a
            // hidden label holds the byte count at its last shown value.
            return;
        }

        // Called about once a second, so the byte delta stands for bytes per second. A negative
        // delta, as after a new player starts near zero, becomes 0.
        long deltaBytes = bytes - lastFlowBytes;
        if (deltaBytes < 0) {
            deltaBytes = 0;
        }
        // Math.floor(x * 100) / 100 keeps two decimals by truncation: 3,145,728 bytes after
        // 2,097,152 gives 1,048,576 bytes, shown as 1024.0k/s, with a total of 3.0MB.
        float kbs = (float) deltaBytes / 1024;
        String kbsString = Math.floor(kbs * 100) / 100 + "k/s";

        String totalFlow = null;
        float mbs = 0;
        // From 1073741824 bytes upward the total is shown in GB, while mbs stays in megabytes for
        // the threshold test below; 1.5 GB gives mbs 1536.
        if (bytes >= 1073741824) { // 1024 * 1024 * 1024
            float gbs = (float) bytes / (1024 * 1024 * 1024);
            mbs = gbs * 1024;
            totalFlow = Math.floor(gbs * 100) / 100 + "GB";
        } else {
            mbs = (float) bytes / (1024 * 1024);
            totalFlow = Math.floor(mbs * 100) / 100 + "MB";
        }
        flowText.setText(kbsString + " " + totalFlow);
        // The next call measures its delta from this value; saveFlowAndReleasePlayer sets it back
        // to 0 for a new player.
        lastFlowBytes = bytes;

        // 流量超过阈值提示用户
        if (AppManager.isMobileNetwork(PlayBackListActivity.this) && playerConfig.flowWarnEnabled) {
            // Each alert raises the threshold by one step. With a 50 MB step, alerts come after 50
            // MB, 100 MB and so on. A dialog already open is not replaced. saveFlowAndReleasePlayer
            // resets the threshold to one step.
            if (mbs > flowAlertThreshold) {
                flowAlertThreshold += playerConfig.flowWarnThreshold;
                // When a dialog is already open, the threshold still rises but no second dialog is
                // built.
                if (null == flowAlertDialog) {
                    // 初始化计数
                    flowAlertCountdown = 10;
                    // 弹出对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.realplay_net_warn);
                    builder.setPositiveButton(R.string.realplay_stop,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dismissDialogSafely(flowAlertDialog);
                                    flowAlertDialog = null;
                                    if (playState != 1)
                                        exitPlayback();
                                }
                            });
                    builder.setNegativeButton(R.string.realplay_continue,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dismissDialogSafely(flowAlertDialog);
                                    flowAlertDialog = null;
                                }
                            });
                    // 如果没有结束
                    if (!isFinishing()) {
                        flowAlertDialog = builder.show();
                    }
                }
            }
        }
    }

    // Does nothing for a null, hidden or finishing dialog; any exception from dismiss is printed
    // and ignored. Callers set their field to null afterwards either way.
    private void dismissDialogSafely(AlertDialog ad) {
        if (null == ad || !ad.isShowing() || isFinishing())
            return;

        try {
            ad.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新时间段显示
     */
    private void showTimeRange(long startMillis, long endMillis) {
        // The long difference is cast to int before dividing by 1000: 90,000 ms gives 90 seconds
        // for RemoteListUtil.formatDuration. The elapsed label starts at 00:00:00.
        int totalSeconds = (int) (endMillis - startMillis) / 1000;
        String timeText = RemoteListUtil.formatDuration(totalSeconds);
        beginTimeText.setText("00:00:00");
        endTimeText.setText(timeText);
    }

    /**
     * 停止录像并保存录像文件.
     */
    final void stopRecording() {
        // Runs only while recordingPath is set; callers may call it without checking first.
        if (null != recordingPath) {
            captureManager.play(SoundPlayer.SOUND_RECORD);
            playBackHelper.b(player);

            recordLayout.setVisibility(View.GONE);
            recordButton
                    .setBackgroundResource(R.drawable.palyback_video_selector);
            // The finished recording uses the same preview as a capture and the same four-second
            // lifetime, since captureFrames goes back to 0.
            captureLayout.setVisibility(View.VISIBLE);
            captureFrames = 0;
            // 大图片可能OOM
            try {
                captureImage.setImageURI(Uri.parse(recordingPath));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            // The tag tells updateCapturePreview to show the watermark once; it clears the tag
            // after making the watermark visible.
            watermarkImage.setTag(recordingPath);
            // Clearing the path ends the recording state checked by the Timer, the refresh handler
            // and the record button.
            recordingPath = null;
            updateCapturePreview();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the password dialogs, which force the soft keyboard open and close it again.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        setContentView(R.layout.playback_list_page);
        // 亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // channelNo defaults to 1. With no extras, deviceInfo and cameraInfo stay null and the
        // activity finishes below.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            deviceSerial = extras.getString("deviceSerial");
            channelNo = extras.getInt("channelNo", 1);
            queryDate = (Date) extras.getSerializable("queryDate");
            deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(
                    deviceSerial);
            cameraInfo = CameraManager.getInstance().getCamera(deviceSerial, channelNo);
        }

        // Finishing returns before any view is looked up; onDestroy checks playerConfig for null
        // to skip the cleanup that would touch those views.
        if (null == deviceInfo || null == cameraInfo) {
            showToast(R.string.realplay_fail_device_not_exist);
            finish();
            return;
        } else {
            captureManager = SoundPlayer.getInstance(this.getApplication());
            playerConfig = AppConfig.getInstance();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // Screen size and status-bar height are stored in AppConfig, and layoutPlayer reads
            // its sizes from there.
            playerConfig.setScreenSize(screenWidth, screenHeight);
            // The status bar is estimated as 25 dp rounded up; at density 3.0 that gives 75 px.
            playerConfig.statusBarHeight = (int) Math.ceil(25.0F * getResources().getDisplayMetrics().density);

            // The first flow alert comes after one threshold step; saveFlowAndReleasePlayer resets
            // it to this same value.
            flowAlertThreshold = playerConfig.flowWarnThreshold;

            prefs = getSharedPreferences("videoGo", MODE_PRIVATE);
            // Read once; onFileSelected writes true the first time it shows the download prompt,
            // so the prompt appears once per install.
            cloudPromptShown = prefs.getBoolean("has_bean_cloud_prompt", false);

            // 初始化动画
            shakeAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.button_shake);
            shakeAnimation.reset();
            // setFillAfter keeps the download entry in the animation's end state after each shake.
            shakeAnimation.setFillAfter(true);
        }

        // 添加下载功能
        downloadManager = DownloadTaskManager.getInstance();

        // 初始化控件
        recordListView = (PinnedHeaderListView) findViewById(R.id.listView);
        pageLayout = (RelativeLayout) findViewById(R.id.remote_list_page);
        titleBar = (TitleBar) findViewById(R.id.title);
        // The listener removes itself on the first global layout and runs layoutPlayer once more
        // now that real sizes exist.
        pageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                pageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutPlayer();
            }
        });

        queryErrorLayout = (LinearLayout) findViewById(R.id.query_exception_ly);
        noVideoLayout = (LinearLayout) findViewById(R.id.novideo_img);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_img);
        bufferText = (TextView) findViewById(R.id.remote_loading_buffer_tv);
        playbackArea = (RelativeLayout) findViewById(R.id.remote_playback_area);
        endTimeText = (TextView) findViewById(R.id.end_time_tv);
        exitButton = (ImageButton) findViewById(R.id.exit_btn);

        playSurfaceView = (SurfaceView) findViewById(R.id.remote_playback_wnd_sv);
        // The activity is the surface callback, so surfaceCreated and surfaceDestroyed can attach
        // and detach the current player's surface.
        playSurfaceView.getHolder().addCallback(this);

        ratioText = (TextView) findViewById(R.id.remoteplayback_ratio_tv);
        scrollView = (HVScrollView) findViewById(R.id.realplay_sv_view);

        limitLayout = (LinearLayout) findViewById(R.id.limit_layout);
        limitTitleText = (TextView) findViewById(R.id.limit_title);
        Button viewLimitPlayBtn = (Button) findViewById(R.id.limit_btn);
        viewLimitPlayBtn.setOnClickListener(this);

        // A single tap toggles the controls and asks for a refresh 100 ms later so the capture
        // preview margin follows the bar; pinch changes go to handleZoom.
        surfaceTouchListener = new CustomTouchListener() {
            @Override
            public void onSingleClick() {
                // 点击屏幕触发事件
                toggleControls();
                eventHandler.sendEmptyMessageDelayed(INVALIDATE_VIEW, 100);
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect, boolean end) {
                handleZoom(scale, oRect, curRect);
            }
        };
        playSurfaceView.setOnTouchListener(surfaceTouchListener);

        // 布局播放窗口
        layoutPlayer();
        hidePlaybackArea();

        recordLayout = (LinearLayout) findViewById(R.id.remoteplayback_record_ly);

        playBackHelper = RemotePlayBackHelper.getInstance(getApplication());
        progressSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        beginTimeText = (TextView) findViewById(R.id.begin_time_tv);
        controlArea = (LinearLayout) findViewById(R.id.control_area);
        progressArea = (LinearLayout) findViewById(R.id.progress_area);
        captureButton = (ImageButton) findViewById(R.id.remote_playback_capture_btn);
        recordButton = (ImageButton) findViewById(R.id.remote_playback_video_recording_btn);
        downloadButton = (ImageButton) findViewById(R.id.remote_playback_download_btn);
        downloadLayout = (RelativeLayout) findViewById(R.id.down_layout);

        // Measuring before layout gives these views measured sizes; downloadButton's measured
        // height is used when the download prompt popup is placed.
        measureView(downloadButton);
        measureView(downloadLayout);
        measureView(controlArea);

        downloadingIcon = (ImageView) findViewById(R.id.downloading);
        // The icon's background is the AnimationDrawable; startDownloadAnim and stopDownloadAnim
        // swap this background and read the field again.
        downloadingAnim = (AnimationDrawable) downloadingIcon.getBackground();

        downloadingNumberText = (TextView) findViewById(R.id.downloading_number);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_pb_ly);
        flowText = (TextView) findViewById(R.id.remote_playback_flow_tv);

        errorInfoText = (TextView) findViewById(R.id.error_info_tv);
        errorReplayButton = (ImageButton) findViewById(R.id.error_replay_btn);

        loadingPlayButton = (ImageButton) findViewById(R.id.loading_play_btn);
        pauseButton = (ImageButton) findViewById(R.id.remote_playback_pause_btn);
        soundButton = (ImageButton) findViewById(R.id.remote_playback_sound_btn);
        nextAreaLayout = (LinearLayout) findViewById(R.id.re_next_area);
        captureLayout = (RelativeLayout) findViewById(R.id.remoteplayback_capture_rl);
        captureImage = (ImageView) findViewById(R.id.remoteplayback_capture_iv);
        watermarkImage = (ImageView) findViewById(R.id.remoteplayback_capture_watermark_iv);
        recordIcon = (ImageView) findViewById(R.id.remoteplayback_record_iv);
        recordTimeText = (TextView) findViewById(R.id.remoteplayback_record_tv);
        replayButton = (ImageButton) findViewById(R.id.replay_btn);
        nextPlayButton = (ImageButton) findViewById(R.id.next_play_btn);
        // Both bars count in thousandths of the segment; PROGRESS_UPDATE, onStopTrackingTouch and
        // resumePlayback all convert with the same 1000.
        progressSeekBar.setMax(1000);
        progressBar.setMax(1000);

        autoPlayLayout = (LinearLayout) findViewById(R.id.auto_play_layout);
        autoPlayLayout.setVisibility(View.GONE);
        autoPlayTimeText = (TextView) findViewById(R.id.time_text);
        Button cancelAutoPlay = (Button) findViewById(R.id.cancel_auto_play_btn);
        cancelAutoPlay.setOnClickListener(this);

        // 更新下载布局
        updateDownloadLayout();

        // Starts the first search for the day passed in the intent.
        queryCloudFiles();

        // 返回按钮
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayBackListActivity.this.onBackPressed();
            }
        });

        titleBar.addRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });

        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayBackListActivity.this, ImagesManagerActivity.class);
                startActivity(intent);
            }
        });

        // Downloads whatever cloudFile was last selected; onFileSelected hides this button for
        // card files.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCloudFile(cloudFile);
            }
        });

        // This listener is replaced by setOnClickListener(this) below; both call exitPlayback.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPlayback();
            }
        });

        loadingPlayButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        errorReplayButton.setOnClickListener(this);
        nextPlayButton.setOnClickListener(this);
        // onTouch returns false, so these touches still reach the views' other handlers.
        queryErrorLayout.setOnTouchListener(this);
        playbackArea.setOnTouchListener(this);

        controlArea.setOnTouchListener(this);
        controlArea.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        captureLayout.setOnClickListener(this);

        progressSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // The thumb position becomes a time inside the segment: a segment of 600,000
                    // ms at progress 500 seeks to start + 300,000 ms. seekPlayback then makes a
                    // new player at that time, and the refresh after 100 ms updates the labels.
                    // currentSegment must be set.
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = progressSeekBar.getProgress();
                        long startMillis = currentSegment.startMillis;
                        long endMillis = currentSegment.stopMillis;
                        long playMillis = startMillis
                                + (endMillis - startMillis) * progress / 1000;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(playMillis);
                        seekPlayback(currentSegment.type, calendar);
                        eventHandler
                                .sendEmptyMessageDelayed(INVALIDATE_VIEW, 100);
                    }
                });

        // 下载任务状态回调
        downloadManager.callback = new DownloadTaskManager.DownloadCallback() {
            @Override
            public void onDownloadFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int count = downloadManager.getDownloadingCount();
                        downloadingNumberText.setText(String.valueOf(count));
                        if (count <= 0) {
                            stopDownloadAnim();
                        }
                    }
                });
            }
        };

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        // 创建播放器
        startPlayer();

        // The popup is focusable. When it is dismissed, the window alpha returns to 1, rotation is
        // unlocked and the cloud playback put off by onFileSelected is started.
        View layout = LayoutInflater.from(this).inflate(R.layout.download_prompt, null);
        downloadPromptPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downloadPromptPopup
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        if (null != cloudFile) {
                            playBackHelper.startPlayBack(player, deviceInfo, cloudFile);
                        }
                    }
                });
        View button = layout.findViewById(R.id.i_know_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPromptPopup.dismiss();
            }
        });
    }

    // Dims or restores the whole window; onFileSelected sets 0.2 while the download prompt is
    // shown.
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 更新截图预览.
     */
    private void updateCapturePreview() {
        // While the preview is visible it sits 60 dp up when the control bar shows and 2 dp
        // otherwise, so the bar never covers it. Called on every refresh, so the margin follows
        // the bar within a second.
        if (View.VISIBLE == captureLayout.getVisibility()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) captureLayout
                    .getLayoutParams();
            if (controlArea.getVisibility() == View.VISIBLE) {
                lp.setMargins(0, 0, 0, Utils.dip2px(this, 60));
            } else {
                lp.setMargins(0, 0, 0, Utils.dip2px(this, 2));
            }
            captureLayout.setLayoutParams(lp);

            if (null != watermarkImage.getTag()) {
                watermarkImage.setVisibility(View.VISIBLE);
                watermarkImage.setTag(null);
            }
        }

        // At 4 the preview is hidden and its image and watermark cleared. The capture and record
        // buttons set the count to 4 so an older preview goes away before the new one arrives.
        if (captureFrames >= 4) {
            captureFrames = 0;
            captureLayout.setVisibility(View.GONE);
            captureImage.setImageURI(null);
            watermarkImage.setTag(null);
            watermarkImage.setVisibility(View.GONE);
        }
    }

    // Cancels and clears both the Timer and its task; calling it again does nothing because both
    // fields are then null.
    private void cancelLimitTimers() {
        if (limitTimer != null) {
            limitTimer.cancel();
            limitTimer = null;
        }
        if (limitTimerTask != null) {
            limitTimerTask.cancel();
            limitTimerTask = null;
        }
    }

    /**
     * 定时显示播放限制提示框
     */
    private void scheduleLimitTimer(DeviceInfoEx deviceInfo) {
        // No timer is set unless deviceInfo.playbackLimitSeconds is positive and the playback type
        // is 3.
        if (deviceInfo == null || deviceInfo.playbackLimitSeconds <= 0
                || player.getPlayBackType() != 3) {
            return;
        }

        // Any pending limit timer is cancelled first so only one prompt can be pending.
        cancelLimitTimers();
        limitTimer = new Timer();
        limitTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread checks isFinishing and then moves to the UI thread, since
                // showLimitPrompt touches views.
                if (!isFinishing()) {
                    PlayBackListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLimitPrompt();
                        }
                    });
                }
            }
        };
        // The delay is playbackLimitSeconds times 1000 ms: 600 gives 600000 ms, and the prompt text
        // then shows 600 / 60 = 10.
        limitTimer.schedule(limitTimerTask, deviceInfo.playbackLimitSeconds * 1000);
    }

    /**
     * 显示播放限制提示并开始倒计时
     */
    private void showLimitPrompt() {
        // Any running countdown is cancelled first, so restarting the prompt never runs two
        // countdowns.
        cancelAutoPlayTimers();

        limitCountdown = 5;
        limitLayout.setVisibility(View.VISIBLE);
        limitTitleText.setText(getString(R.string.limit_prompt,
                deviceInfo.playbackLimitSeconds / 60) + "(" + limitCountdown + ")");
        autoPlayTimer = new Timer();
        autoPlayTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (limitCountdown > 0) {
                            limitTitleText.setText(getString(R.string.limit_prompt,
                                    deviceInfo.playbackLimitSeconds / 60) + "(" + limitCountdown + ")");
                            limitCountdown--;
                        } else {
                            cancelAutoPlayTimers();
                            limitLayout.setVisibility(View.GONE);
                            stopPlaying();
                        }
                    }
                });
            }
        };
        // Runs at once and then every second. The text shows 5, 4, 3, 2, 1 on the first five
        // ticks, and the sixth tick, about five seconds in, hides the prompt and stops playback.
        // The limit button cancels this and schedules the full limit period again.
        autoPlayTimer.schedule(autoPlayTimerTask, 0, 1000);
    }

    // Cancels the countdown Timer and task from showLimitPrompt; any number of calls is allowed.
    final void cancelAutoPlayTimers() {
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
        if (autoPlayTimerTask != null) {
            autoPlayTimerTask.cancel();
            autoPlayTimerTask = null;
        }
    }

    /**
     * 配置播放界面.
     */
    final void layoutPlayer() {
        // Portrait allows the full screen width and the height below the status bar; landscape
        // takes the status bar off the width instead. These sizes, the aspectRatio and a 16:9
        // default go to Utils.getPlayViewLp.
        final int paddingCaptureLayout;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            paddingCaptureLayout = playerConfig.screenWidth;
        } else {
            paddingCaptureLayout = playerConfig.screenWidth
                    - playerConfig.statusBarHeight;
        }
        int animatedHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            animatedHeight = playerConfig.screenHeight - playerConfig.statusBarHeight;
        } else {
            animatedHeight = playerConfig.screenHeight;
        }
        final int defaultWidth = playerConfig.screenWidth;
        // The default height is width * 0.5625: a width of 1080 gives 607.
        int defaultHeight = (int) (playerConfig.screenWidth * 0.5625f);
        RelativeLayout.LayoutParams videoParam = Utils.getPlayViewLp(aspectRatio, orientation, defaultWidth, defaultHeight,
                (int) (paddingCaptureLayout * 1f), (int) (animatedHeight * 1f));

        // 播放区域
        FrameLayout.LayoutParams mSurfaceParam = new FrameLayout.LayoutParams(videoParam.width, videoParam.height);
        // The same width and height go to the surface container, the surface, the limit overlay
        // and the touch listener, so zoom coordinates match the drawn picture.
        View varrealplayRl = findViewById(R.id.realplay_sv_rl);
        varrealplayRl.setLayoutParams(mSurfaceParam);

        RelativeLayout.LayoutParams surfaceParam = new RelativeLayout.LayoutParams(
                videoParam.width, videoParam.height);
        playSurfaceView.setLayoutParams(surfaceParam);
        limitLayout.setLayoutParams(surfaceParam);
        surfaceTouchListener.setViewSize(videoParam.width, videoParam.height);

        ratioText.setVisibility(View.GONE);
        // 页面分辨率
        FrameLayout.LayoutParams pageParam = (FrameLayout.LayoutParams) pageLayout.getLayoutParams();
        pageParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pageParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pageLayout.setLayoutParams(pageParam);

        // 滚动播放容器
        scrollView.setLayoutParams(videoParam);
    }

    /**
     * 控制操作栏的显示与隐藏.
     */
    final void toggleControls() {
        // Taps count only while playing (5) or paused (3); in any other state the bar stays as it
        // is.
        if (playState != 5 && playState != 3)
            return;

        if (controlsHidden) {
            showControls();
        } else {
            // Hiding the bar shows the thin progress bar in its place, so one of the two is always
            // visible while playing.
            controlArea.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            controlsHidden = true;
        }
    }

    /**
     * 显示播放窗口底部的播放控制按钮区
     */
    private void showControls() {
        controlArea.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        controlsHidden = false;

        // Portrait shows the exit button, and capture and record only in landscape, as
        // resetPlayerState and onConfigurationChanged also do.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitButton.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.GONE);
            captureButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建播放器.
     */
    final void startPlayer() {
        // The old player is stopped and released, with its flow saved, before the new one is made,
        // so at most one player feeds eventHandler. playState 0 marks a player with no stream yet.
        stopPlayer();
        saveFlowAndReleasePlayer();
        player = new PlaybackController(this, 1);
        player.setCameraInfo(deviceInfo, cameraInfo, channelNo, null);
        player.setHandler(eventHandler);
        player.setPlaySurface(playSurfaceView.getHolder());
        playState = 0;
    }

    private void startDownload(CloudFile down) {
        // A result of 1002 shows the already-downloading toast and 1001 the count-limit toast;
        // both return before any animation.
        int result = downloadManager.addTask(
                deviceInfo, channelNo, down);

        if (result == 1002) {
            showToast(R.string.already_downloading);
            return;
        } else if (result == 1001) {
            showToast(R.string.downcount_max);
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            downloadLayout.setVisibility(View.VISIBLE);
            HikStat.onEvent(PlayBackListActivity.this,
                    HikAction.ACTION_PBACK_CLOUD_DOWNLOAD);
            // Portrait animates a temporary button from the stored start point to the download
            // entry. X moves linearly while Y speeds up, which gives a curved path over 1000 ms.
            final ImageButton button = new ImageButton(
                    PlayBackListActivity.this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            button.setBackgroundResource(R.drawable.palyback_download_selector);
            layoutParams.setMargins(0, 0, 0, 0);
            button.setLayoutParams(layoutParams);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            pageLayout.addView(button);

            float startX = downloadStartX;
            float startY = downloadStartY;
            float endX = downloadEndX;
            float endY = downloadEndY;
            AnimationSet animationSet = new AnimationSet(false);

            TranslateAnimation translateAnimationX = new TranslateAnimation(
                    startX, endX, 0f, 0f);
            translateAnimationX.setInterpolator(new LinearInterpolator());
            TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                    startY, endY);
            translateAnimationY.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(translateAnimationY);
            animationSet.addAnimation(translateAnimationX);
            animationSet.setDuration(1000L);
            button.startAnimation(animationSet);

            animationSet
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // 动画结束
                            Message msg = new Message();
                            msg.what = ANI_DOWNLOAD;
                            msg.obj = button;
                            downloadHandler.sendMessage(msg);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
        } else {

            // Landscape hides the download entry and animates the download button itself; when
            // that animation ends, the count is set and the icon animation starts.
            downloadLayout.setVisibility(View.INVISIBLE);
            Animation animationSet = AnimationUtils.loadAnimation(this,
                    R.anim.down_animation_landscape);

            downloadButton.startAnimation(animationSet);

            animationSet
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            downloadingNumberText.setText("" + downloadManager.getDownloadingCount());
                            startDownloadAnim();
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
        }
    }

    /**
     * 保存当前播放段统计数据.
     */
    final void saveFlowAndReleasePlayer() {
        // Adds the player's stream bytes to the total, monthly and daily counters in AppConfig and
        // then aborts the player. The player field still points to the aborted player; startPlayer
        // replaces it.
        if (null != player) {
            playBackHelper.e(player);

            long flowSum = player.getStreamFlow();
            String previousDate = playerConfig.flowDate;
            Calendar now = Calendar.getInstance();
            // The date key is year, month and day as zero-padded numbers from Calendar; it is
            // compared with the stored flowDate below.
            String todayDate = String.format("%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
            long total = playerConfig.totalFlow;
            playerConfig.setTotalFlow(total + flowSum);
            playerConfig.lastPlayFlow = flowSum;

            // 本月流量统计
            if (previousDate.substring(0, 6)
                    .equalsIgnoreCase(todayDate.substring(0, 6))) {
                long monthFlow = playerConfig.monthFlow;
                playerConfig.setMonthFlow(monthFlow + flowSum);
            } else {
                playerConfig.setMonthFlow(flowSum);
            }

            // 当天流量统计
            if (previousDate.equalsIgnoreCase(todayDate)) {
                long dayFlow = playerConfig.dayFlow;
                playerConfig.setDayFlow(flowSum + dayFlow);
            } else {
                playerConfig.setDayFlow(flowSum);
            }

            // 改变日期
            playerConfig.setFlowDate(todayDate);

            player.setAbort();

            // Any recording in progress is saved now that the stream has ended.
            stopRecording();
        }

        // 流量限制清0
        flowAlertThreshold = playerConfig.flowWarnThreshold;
        lastFlowBytes = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 86 returns from the calendar: searchDateChanged stops onResume from seeking to the old
        // resume time, and the list is queried again for the chosen day.
        if (requestCode == 86 && resultCode == RESULT_OK) {
            searchDateChanged = true;
            queryDate = (Date) data.getExtras().getSerializable("click_date"); // 待查询的天条件
            hidePlaybackArea();
            queryCloudFiles();
        } else if (requestCode == 35 && resultCode == RESULT_OK && passwordEdit != null) {
            String passwrod = data.getStringExtra("encryptKey");

            passwordEdit.setText(passwrod);
            passwordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            passwordEdit.setEnabled(false);
            passwordEdit.setSelection(passwrod.length());
            passwordVerifyFailed = true;
        }
    }

    /**
     * 查询录像列表数据.
     */
    @SuppressLint("SimpleDateFormat")
    private void queryCloudFiles() {
        // 设置待具体查询天显示的日期
        titleBar.setTitle(new SimpleDateFormat("yyyy-MM-dd")
                .format(queryDate));
        // The list and error view are hidden until a callback reports the result.
        recordListView.setVisibility(View.GONE);
        queryErrorLayout.setVisibility(View.GONE);

        // 清除前一请求
        cancelQueryTasks();
        // Clearing both adapters makes onFilesLoaded build new ones for the new day instead of
        // appending to the old list.
        cloudAdapter = null;
        recordAdapter = null;
        setListLineVisible(false);

        // 启动查询云录像任务
        cloudQueryTask = new CloudFileLoadTask(deviceSerial, channelNo,
                this);
        loadingProgress.setVisibility(View.VISIBLE);
        cloudQueryTask.date = queryDate;
        // The task reports back through this activity's CloudFileLoadCallback methods.
        cloudQueryTask.execute(new String[0]);
    }

    private void setListLineVisible(boolean isVisible) {
        View lineView = findViewById(R.id.listview_line);
        if (isVisible) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 清除查询任务.
     */
    private void cancelQueryTasks() {
        // Each task is cancelled, also told to stop through its own flags (and through its file
        // controller for the two query tasks), and dropped. A second call does nothing because the
        // fields are then null.
        if (null != cloudSearchTask) {
            cloudSearchTask.cancel();
            cloudSearchTask.stopped = true;
            cloudSearchTask = null;
        }

        if (null != cloudQueryTask) {
            cloudQueryTask.cancel();
            cloudQueryTask.cancelled = true;
            cloudQueryTask.fileCtrl.cancelled = true;
            cloudQueryTask = null;
        }

        if (null != localQueryTask) {
            localQueryTask.cancel();
            localQueryTask.cancelRequested = true;
            localQueryTask.fileController.cancelled = true;
            localQueryTask = null;
        }
    }

    // Does nothing if it is already running; otherwise it swaps in the animated background and
    // starts the AnimationDrawable read from it.
    private void startDownloadAnim() {
        if (!downloadingAnim.isRunning()) {
            downloadingIcon.setBackgroundResource(R.anim.downback_ani_selector);
            downloadingAnim = (AnimationDrawable) downloadingIcon
                    .getBackground();
            downloadingAnim.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtil.debugLog("PlayBackListActivity",
                "onStop():" + stopped + " status:" + playState);
        // The cleanup runs only while stopped is false; onResume sets it back to false.
        if (!stopped) {
            // 后台清理
            if (playState == 2 || playState == 5 || playState == 3) {
                // 保存当前的播放时间戳
                Calendar calendar = player.getOSDTime();
                currentSegment.resumeTime = calendar;
            }
            // 如果之前是播放状态，停止播放，返回后重新开始播放
            if (playing) {
                LogUtil.debugLog("PlayBackListActivity", "停止运行.........");
                stopPlayer();
                saveFlowAndReleasePlayer();
                hideControlsImmediately();
                cancelPlayTimers();
                // 更新播放状态
                playState = 4;

                playSurfaceView.setVisibility(View.GONE);
            }
        }
    }

    final void prepareExit() {
        // playing is set to true before stopPlayback, so the flag reads as playing after the exit
        // teardown.
        playing = true;

        cancelQueryTasks();

        stopPlayback();
    }

    @Override
    public void onBackPressed() {
        // Queries and playback are stopped before finish so no callback reaches a finishing
        // activity.
        prepareExit();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Timers are cancelled first, even when onCreate returned early.
        cancelLimitTimers();
        cancelAutoPlayTimers();
        // A null playerConfig means onCreate finished the activity before the views were set up,
        // so the rest, which touches those views, is skipped.
        if (null == playerConfig) {
            return;
        }

        stopPlayback();
        cancelQueryTasks();

        // Pending messages for both handlers are removed before the final release.
        removeHandlerCallbacks(downloadHandler);
        removeHandlerCallbacks(eventHandler);

        saveFlowAndReleasePlayer();

        // The download manager's callback set in onCreate no longer points at this activity.
        downloadManager.callback = null;
    }

    // The same teardown onStop runs for a playing session, used here on back press and on destroy.
    private void stopPlayback() {
        LogUtil.debugLog("PlayBackListActivity", "停止运行.........");

        stopPlayer();
        saveFlowAndReleasePlayer();
        hideControlsImmediately();
        cancelPlayTimers();
        // 更新播放状态
        playState = 4;

        playSurfaceView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.debugLog("PlayBackListActivity", "onResume()");

        // The download entry and count are set again because downloads may have finished while the
        // activity was hidden.
        int downloadNum = downloadManager.getDownloadingCount();
        downloadingNumberText.setText(String.valueOf(downloadNum));
        if (downloadNum <= 0) {
            downloadLayout.setVisibility(View.INVISIBLE);
            downloadingNumberText.setVisibility(View.INVISIBLE);
        } else {
            startDownloadAnim();
        }

        // Only a session marked as playing is resumed; after stopPlaying the user must press play
        // again.
        if (playing) {
            playSurfaceView.setVisibility(View.VISIBLE);

            // 未重新查询录像时，从保存的时间点继续播放
            if (!searchDateChanged && currentSegment != null && currentSegment.resumeTime != null) {
                seekPlayback(currentSegment.type, currentSegment.resumeTime);
            }

            // 恢复播放后，重启实时刷新任务
            cancelPlayTimers();
            playTimer = new Timer();
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // 进度更新
                    if (playState == 5 && player != null) {
                        // This runs on the Timer thread. Counters are changed on the UI thread, and
                        // views are updated through eventHandler.
                        Calendar cal = player.getOSDTime();
                        if (cal != null) {
                            sendProgressUpdate(cal);
                        }
                    }
                    // Counters are changed on the UI thread. The Runnable is queued on the main
                    // looper before the refresh message below, so each refresh sees the counts
                    // just updated.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (recordingPath != null) {
                                recordSeconds++;
                            }
                            if (flowAlertDialog != null && flowAlertCountdown > 0) {
                                flowAlertCountdown--;
                            }
                            captureFrames++;
                        }
                    });

                    sendInvalidateMessage();
                }
            };
            // Runs at once and then every second with fixed delay, which sets the pace of progress
            // updates, blinking and all countdowns.
            playTimer.schedule(playTimerTask, 0, 1000);
            stopped = false;

            searchDateChanged = false;
        }
    }

    /**
     * 停止播放计时器.
     */
    private void cancelPlayTimers() {
        // limitState goes back to 0 along with the timer, so a resumed session starts with no
        // limit state.
        limitState = 0;
        if (null != playTimer) {
            playTimer.cancel();
            playTimer = null;
        }
        if (null != playTimerTask) {
            playTimerTask.cancel();
            playTimerTask = null;
        }
    }

    /**
     * 立刻隐藏所有工具条
     */
    private void hideControlsImmediately() {
        // Hides the exit button, control bar and mini progress bar at once and marks the controls
        // hidden.
        exitButton.setVisibility(View.GONE);
        controlArea.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        controlsHidden = true;
    }

    /**
     * 单纯暂停播放
     */
    private void stopPlayer() {
        // Both this and saveFlowAndReleasePlayer pass the player to playBackHelper.e; only
        // saveFlowAndReleasePlayer also saves flow and aborts the player.
        if (null != player) {
            playBackHelper.e(player);
        }
    }

    /** 界面初始化隐藏回放界面 */
    private void hidePlaybackArea() {
        // The list shows alone until a file is selected.
        playbackArea.setVisibility(View.GONE);
        noVideoLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadFailed() {
        // A failed load shows the no-video view, the same view used for an empty search.
        loadingProgress.setVisibility(View.GONE);
        noVideoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNoFiles() {
        setListLineVisible(false);
        // With no cloud files the search moves to a LocalFileQueryTask for the same day, starting
        // at offset "0"; its results come back through the same callbacks.
        localQueryTask = new LocalFileQueryTask(channelNo,
                deviceInfo, this);
        localQueryTask.searchDate = queryDate;
        localQueryTask.isPlaybackSearch = true;
        localQueryTask.execute(new String[]{"0"});
    }

    @Override
    public final void onPlaybackSearchEmpty() {
        loadingProgress.setVisibility(View.GONE);
        noVideoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSearchFailed() {
        showToast(R.string.fail_to_search_server_exception);
    }

    @Override
    public final void onFilesReady(List<CloudFileEx> cloudVideos,
                                         int allCount, List<CloudFile> resultList) {
        setListLineVisible(true);
        loadingProgress.setVisibility(View.GONE);

        recordListView.setVisibility(View.VISIBLE);
        // An empty result still gets one placeholder row marked selected, so the adapter has a row
        // to show.
        if (0 == allCount) {
            CloudFileEx vms = new CloudFileEx();
            vms.selected = true;
            cloudVideos.add(vms);
        }
        cloudAdapter = new CloudFileExAdapter(this, cloudVideos);
        recordAdapter = new SectionedCloudFileAdapter(
                getLayoutInflater(), cloudAdapter, deviceInfo);
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnScrollListener(recordAdapter);
        View headerView = getLayoutInflater().inflate(R.layout.list_section,
                recordListView, false);
        recordListView.setPinnedHeaderView(headerView);
        recordListView.refreshPinnedHeader();
        recordAdapter.callback = this;

        // A detail task is started only for more than 100 results: 150 starts it, 100 does not.
        if (resultList.size() > 100) {
            cloudSearchTask = new CloudFileDetailTask(cloudVideos);
            cloudSearchTask.execute(new String[0]);
        }
    }

    @Override
    public final void onFilesLoaded(List<CloudFileEx> cloudVideos) {
        setListLineVisible(true);
        loadingProgress.setVisibility(View.GONE);
        recordListView.setVisibility(View.VISIBLE);
        int position = 0;
        // The first page builds the adapters as onFilesReady does; queryCloudFiles sets
        // cloudAdapter to null so a new day starts here again.
        if (this.cloudAdapter == null) {
            this.cloudAdapter = new CloudFileExAdapter(this, cloudVideos);
            recordAdapter = new SectionedCloudFileAdapter(
                    getLayoutInflater(), this.cloudAdapter, deviceInfo);
            recordListView.setAdapter(recordAdapter);
            recordListView.setOnScrollListener(recordAdapter);
            View headerView = getLayoutInflater().inflate(R.layout.list_section,
                    recordListView, false);
            recordListView.setPinnedHeaderView(headerView);
            recordListView.refreshPinnedHeader();
            recordAdapter.callback = this;
        } else {
            // Later pages are appended to items and also kept as filteredItems, which
            // onMoreToggled adds again when local files are shown later.
            CloudFileExAdapter videoAdapter = this.cloudAdapter;
            videoAdapter.filteredItems = cloudVideos;
            videoAdapter.items.addAll(cloudVideos);
            videoAdapter.notifyDataSetChanged();
            this.cloudAdapter.notifyDataSetChanged();
            // The list scrolls to the second-to-last row of allItems, clamped at 0, so the newly
            // loaded rows come into view.
            position = this.cloudAdapter.allItems.size() - 2;
            if (position <= 0) {
                position = 0;
            }
            recordListView.setSelection(position);
            recordListView.refreshPinnedHeader();
        }
    }

    @Override
    public final void onSearchEmpty() {
        showToast(R.string.fail_to_search_no_video);
    }

    @Override
    public final void onPlaybackSearchFailed() {
        loadingProgress.setVisibility(View.GONE);

        queryErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStatusUpdate(int status, int dataSize, int allTime,
                                      String type) {
        // Status 0 ends the cloud task and 1 the local task, so cancelQueryTasks no longer cancels
        // a finished task; other values leave both. The result is logged either way.
        if (status == 0) {
            LogUtil.errorLog("PlayBackListActivity", "queryTaskOver: TYPE_CLOUD");
            cloudQueryTask = null;
        } else if (status == 1) {
            LogUtil.errorLog("PlayBackListActivity", "queryTaskOver: TYPE_LOCAL");
            localQueryTask = null;
        }
        playBackHelper.logSearchResult(dataSize, allTime, deviceInfo, type);
    }

    @Override
    public final void onFileSelected(CloudFile selectedFile,
                                     PlaySegment segment) {
        // The auto-play banner, the limit prompt and both limit timers belong to the previous
        // segment and are cleared first.
        if (autoPlayLayout.getVisibility() == View.VISIBLE) {
            autoPlayLayout.setVisibility(View.GONE);
        }
        limitLayout.setVisibility(View.GONE);
        cancelAutoPlayTimers();
        cancelLimitTimers();

        SectionedCloudFileAdapter videoAdapter = recordAdapter;
        // The adapter marks the chosen file's position as playing and redraws.
        videoAdapter.currentPlayPosition = selectedFile.getPosition();
        videoAdapter.adapter.notifyDataSetChanged();

        playbackArea.setVisibility(View.VISIBLE);
        recordListView.setSelection(segment.listPosition);
        ratioText.setVisibility(View.GONE);

        // A new player with progress at zero and playing set to true; the controls are shown right
        // after.
        resetPlayerState(true, true);

        showControls();
        showTimeRange(segment.startMillis, segment.stopMillis);

        // currentSegment must be set before playback starts, since PROGRESS_UPDATE, replay and
        // seeking all read it.
        currentSegment = segment;

        // Card files cannot be downloaded, so the download button is hidden and remoteFile is
        // played at once.
        if (!selectedFile.isCloud()) {
            downloadButton.setVisibility(View.GONE);

            remoteFile = selectedFile.getRemoteFileInfo();
            playBackHelper.startPlayBack(player, deviceInfo, remoteFile);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            cloudFile = selectedFile;
            // On the first cloud selection the download prompt is shown and playback is left for
            // the popup's dismiss listener; the choice is saved with commit so it is written
            // before the popup appears.
            if (!cloudPromptShown && null != downloadPromptPopup) {
                cloudPromptShown = true;
                prefs.edit().putBoolean("has_bean_cloud_prompt", true).commit();
                setWindowAlpha(0.2f);
                // The popup is offset 7 dp right and moved up by the button's measured height less
                // 7 dp, so it overlaps the button. The measured height comes from measureView in
                // onCreate.
                downloadPromptPopup.showAsDropDown(downloadButton, Utils.dip2px(this, 7), -downloadButton.getMeasuredHeight() + Utils.dip2px(this, 7));
                // Rotation is locked while the prompt is open; the dismiss listener unlocks it.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            } else {
                playBackHelper.startPlayBack(player, deviceInfo, cloudFile);
            }
        }
        // 更新下载布局
        updateDownloadLayout();
    }

    /**
     * 重置播放界面视图
     *
     * @param keepPlayPosition 是否置为播放状态
     * @param keepSeek         是否将进度清零
     */
    private void resetPlayerState(boolean keepPlayPosition, boolean keepSeek) {
        // Every reset makes a new player first, so any earlier stream is released and its flow
        // saved.
        startPlayer();

        playbackArea.setVisibility(View.VISIBLE);
        playSurfaceView.setVisibility(View.INVISIBLE);
        playSurfaceView.setVisibility(View.VISIBLE);

        // 重置界面
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);
        nextAreaLayout.setVisibility(View.GONE);
        errorInfoText.setVisibility(View.GONE);
        errorReplayButton.setVisibility(View.GONE);
        bufferText.setText("0%");

        controlsHidden = false;
        controlArea.setVisibility(View.VISIBLE);
        progressArea.setVisibility(View.GONE);
        // In landscape, capture and record show but stay disabled until PLAY_SUCCESS enables them,
        // so neither can be used before a stream exists.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            captureButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
        } else {
            captureButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            captureButton.setEnabled(false);
            recordButton.setEnabled(false);
        }
        loadingPlayButton.setVisibility(View.GONE);

        // true sets playing and the pause icon; false keeps both as they are, as seekPlayback
        // needs.
        if (keepPlayPosition) {
            playing = true;
            pauseButton.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
        }
        // true zeroes both bars for a new segment; a seek keeps the thumb where it was dropped.
        if (keepSeek) {
            progressBar.setProgress(0);
            progressSeekBar.setProgress(0);
        }

        if (playerConfig.soundOn) {
            soundButton.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
        } else {
            soundButton.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
        }
    }

    @Override
    public final void onMoreToggled(boolean isLoadLocal) {
        // Shows local files after the cloud rows. If a page was already loaded (filteredItems
        // set), those rows are added again and the list scrolls to them. Otherwise a local query
        // starts after the last file position of the second-to-last row.
        if (isLoadLocal) {
            HikStat.onEvent(PlayBackListActivity.this,
                    HikAction.ACTION_PABCK_CLOUD_MORE_LOCAL);
            if (this.cloudAdapter != null && this.cloudAdapter.filteredItems != null) {
                CloudFileExAdapter videoAdapter = this.cloudAdapter;
                if (videoAdapter.filteredItems != null) {
                    videoAdapter.items.addAll(videoAdapter.filteredItems);
                    videoAdapter.notifyDataSetChanged();
                }
                this.cloudAdapter.notifyDataSetChanged();
                int position = this.cloudAdapter.allItems.size() - 2;
                if (position < 0) {
                    position = 0;
                }
                recordListView.setSelection(position);
                recordListView.refreshPinnedHeader();
            } else {
                int lastPosition = 0;

                if (this.cloudAdapter != null) { // 更新之后的
                    List<CloudFileEx> cloudFileExs = this.cloudAdapter.allItems;
                    // The last row is skipped. The offset is one past the last non-null file in
                    // that row: a row whose secondFile has position 41 and no thirdFile gives 42.
                    CloudFileEx vms = cloudFileExs.get(cloudFileExs.size() - 2);
                    if (vms.thirdFile != null) {
                        lastPosition = vms.thirdFile.getPosition() + 1;
                    } else if (vms.secondFile != null) {
                        lastPosition = vms.secondFile.getPosition() + 1;
                    } else if (vms.firstFile != null) {
                        lastPosition = vms.firstFile.getPosition() + 1;
                    }
                }

                setListLineVisible(false);
                localQueryTask = new LocalFileQueryTask(channelNo,
                        deviceInfo, this);
                localQueryTask.searchDate = queryDate;
                localQueryTask.isPlaybackSearch = true;
                localQueryTask.execute(
                        new String[]{String.valueOf(lastPosition)});
            }
        } else {
            // Hiding local files resets items to allItems.
            if (this.cloudAdapter != null) {
                CloudFileExAdapter videoAdapter = this.cloudAdapter;
                videoAdapter.items.clear();
                videoAdapter.items.addAll(videoAdapter.allItems);
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 弹出密码输入框.
     */
    @SuppressLint("InflateParams")
    private void showPasswordDialog(final CloudFile selectedDownCloud) {
        // Any open password dialog is closed first so only one is shown; passwordEdit is replaced,
        // so later results from the verify screen fill the new field.
        if (null != passwordDialog && passwordDialog.isShowing()
                && !isFinishing()) {
            passwordDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View passwordLayout = inflater.inflate(R.layout.safepwd_dialog, null);
        TextView safeTip = (TextView) passwordLayout
                .findViewById(R.id.safe_box_tip);
        passwordEdit = (EditText) passwordLayout.findViewById(R.id.safepwd_et);

        TextView forgetPwd = (TextView) passwordLayout
                .findViewById(R.id.forget_pwd);
        // The forget link shows only when the device reports support value 1 for remote auth and
        // no key has yet been filled from the verify screen.
        if (deviceInfo.getSupportInt("support_remote_auth_randcode") != 1) {
            forgetPwd.setVisibility(View.GONE);
        } else {
            if (passwordVerifyFailed) {
                forgetPwd.setVisibility(View.GONE);
            } else {
                forgetPwd.setVisibility(View.VISIBLE);
            }
        }

        // Opens the verify-code screen with request code 35; onActivityResult fills this dialog's
        // field with the returned key.
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忘记密码，跳转到验证码界面
                Intent intent = new Intent(PlayBackListActivity.this, DeviceVerifyCodeActivity.class);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
                startActivityForResult(intent, 35);
                overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        });
        if (!passwordVerifyFailed) {
            safeTip.setText(passwordDialogMessageRes);
        } else {
            safeTip.setText(R.string.parse_pwd_failure);
        }

        // The button labelled certain confirms and the one labelled cancel stops playback. Back
        // does nothing because the dialog is not cancelable.
        passwordDialog = new AlertDialog.Builder(this).setView(passwordLayout)
                .setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 隐藏软键盘
                        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                        String password = passwordEdit.getText().toString();
                        String keyChecksum = MD5Util.md5(MD5Util.md5(password));
                        String checksum = cloudFile.getKeyChecksum();
                        // The typed password is hashed the same way as in downloadCloudFile and
                        // compared with cloudFile's checksum; an empty password or an empty
                        // checksum always fails. On success the password is kept in deviceInfo so
                        // later checks pass without a dialog.
                        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(checksum) && keyChecksum.equalsIgnoreCase(checksum)) {
                            deviceInfo.recordPassword = password;
                            // A file passed in means the dialog came from a download; null means
                            // playback of cloudFile on a new player.
                            if (null != selectedDownCloud) {
                                // 用户选择的是下载
                                startDownload(selectedDownCloud);
                            } else {
                                // 播放
                                startPlayer();
                                playBackHelper.startPlayBack(
                                        player, deviceInfo, cloudFile);
                            }

                        } else {
                            // A wrong password offers cancel, which stops playback, or retry,
                            // which opens the dialog again for playback with no file.
                            AlertDialog loginOutAlertDialog = new AlertDialog.Builder(PlayBackListActivity.this)
                                    .setMessage(R.string.common_passwd_error)
                                    .setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    stopPlaying();
                                                }
                                            })
                                    .setPositiveButton(R.string.retry,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    showPasswordDialog(null);
                                                }
                                            })
                                    .create();
                            loginOutAlertDialog.show();
                        }
                    }
                })
                .setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 隐藏软键盘
                                inputMethodManager.hideSoftInputFromWindow(
                                        passwordEdit.getWindowToken(), 0);
                                stopPlaying();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                })
                .setCancelable(false).create();
        // The title is set only before the verify-code screen is used; afterwards only the failure
        // tip is shown.
        if (!passwordVerifyFailed) {
            passwordDialog.setTitle(passwordDialogTitleRes);
        }
        passwordDialog.show();
        // The keyboard is forced open so the field can be typed into at once.
        inputMethodManager.showSoftInput(passwordEdit,
                InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 卡上录像密码输入框.
     */
    @SuppressLint("InflateParams")
    private void showRemotePasswordDialog() {
        // Card version of the password dialog with the same layout, forget link and buttons; the
        // confirm handler replays remoteFile instead of cloudFile.
        if (null != passwordDialog && passwordDialog.isShowing()
                && !isFinishing()) {
            passwordDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View passwordLayout = inflater.inflate(R.layout.safepwd_dialog, null);
        passwordEdit = (EditText) passwordLayout.findViewById(R.id.safepwd_et);

        TextView safeTip = (TextView) passwordLayout
                .findViewById(R.id.safe_box_tip);

        TextView forgetPwd = (TextView) passwordLayout
                .findViewById(R.id.forget_pwd);
        if (deviceInfo.getSupportInt("support_remote_auth_randcode") != 1) {
            forgetPwd.setVisibility(View.GONE);
        } else {
            if (passwordVerifyFailed) {
                forgetPwd.setVisibility(View.GONE);
            } else {
                forgetPwd.setVisibility(View.VISIBLE);
            }
        }

        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 忘记密码，跳转到验证码界面
                startActivityForResult(new Intent(
                        PlayBackListActivity.this,
                        DeviceVerifyCodeActivity.class).putExtra(
                        "com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial()), 35);
                overridePendingTransition(R.anim.fade_up,
                        R.anim.alpha_fake_fade);
            }
        });
        if (!passwordVerifyFailed) {
            safeTip.setText(passwordDialogMessageRes);
        } else {
            safeTip.setText(R.string.parse_pwd_failure);
        }

        passwordDialog = new AlertDialog.Builder(this)
                .setView(passwordLayout)
                .setNegativeButton(R.string.certain,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 隐藏软键盘
                                inputMethodManager.hideSoftInputFromWindow(
                                        passwordEdit.getWindowToken(), 0);

                                String passwordStr = passwordEdit.getText().toString();
                                // No checksum exists for card files, so any non-empty text is
                                // stored and a new player retries remoteFile with it; empty text
                                // gets the retry dialog.
                                if (!TextUtils.isEmpty(passwordStr)) {
                                    deviceInfo.recordPassword = passwordStr;
                                    // 卡上录像密码错误后重新播放
                                    startPlayer();
                                    playBackHelper.startPlayBack(player, deviceInfo, remoteFile);
                                } else {
                                    AlertDialog loginOutAlertDialog = new AlertDialog.Builder(PlayBackListActivity.this)
                                            .setMessage(R.string.common_passwd_error)
                                            .setNegativeButton(R.string.cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            stopPlaying();
                                                        }
                                                    })
                                            .setPositiveButton(R.string.retry,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            showRemotePasswordDialog();
                                                        }
                                                    })
                                            .create();

                                    loginOutAlertDialog.show();
                                }
                            }
                        })
                .setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 隐藏软键盘
                                inputMethodManager.hideSoftInputFromWindow(
                                        passwordEdit.getWindowToken(), 0);
                                stopPlaying();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                }).setCancelable(false).create();
        if (!passwordVerifyFailed) {
            passwordDialog.setTitle(passwordDialogTitleRes);
        }
        passwordDialog.show();
        inputMethodManager.showSoftInput(passwordEdit,
                InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 暂停播放
     */
    public final void stopPlaying() {
        // Used by the cancel buttons, the mobile-data prompt and the end of the limit countdown;
        // the player is released and only the play button remains, which resumes from the seek
        // position.
        playing = false;
        pauseButton.setBackgroundResource(R.drawable.remote_list_play_btn_selector);

        showLoadingPlay();
    }

    /**
     * 显示载入界面的“播放”按钮，停止播放.
     */
    private void showLoadingPlay() {
        // State 1 and a released player; the loading spinner is replaced by the play button
        // handled in onClick.
        playState = 1;
        saveFlowAndReleasePlayer();
        loadingLayout.setVisibility(View.GONE);
        loadingPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A new surface is handed to the current player; surfaceDestroyed passes null so the
        // player stops using the old surface.
        if (null != player)
            player.setPlaySurface(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (null != player)
            player.setPlaySurface(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HikStat.onEvent(PlayBackListActivity.this, HikAction.RRP_screenRotate);
        // The orientation field drives layoutPlayer, showControls, startDownload and
        // updateDownloadLayout, so it is set before any of them runs here.
        orientation = newConfig.orientation;

        // 更新下载布局
        updateDownloadLayout();
        // The surface is hidden while it is resized and shown again afterwards.
        playSurfaceView.setVisibility(View.INVISIBLE);
        // 定位播放界面
        layoutPlayer();
        playSurfaceView.setVisibility(View.VISIBLE);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait is locked unless a stream is playing; PLAY_SUCCESS and resuming from pause
            // unlock rotation again.
            if (playState != 5)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            pageLayout.setBackgroundColor(getResources().getColor(R.color.white));
            titleBar.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.VISIBLE);

            // The exit button comes back only if the control bar is showing, matching
            // showControls.
            if (View.VISIBLE == controlArea.getVisibility()) {
                exitButton.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
            }
        } else {
            // Landscape hides the title and list so the player takes the screen.
            pageLayout.setBackgroundColor(getResources().getColor(R.color.black_bg));
            titleBar.setVisibility(View.GONE);
            recordListView.setVisibility(View.GONE);

            exitButton.setVisibility(View.GONE);
            captureButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void updateDownloadLayout() {
        // The download entry shows only in portrait with at least one active download; landscape
        // never shows it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT &&
                downloadManager.getDownloadingCount() > 0) {
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stat event, then playing and the pause icon are set, and resumePlayback seeks to the
            // current or chosen time.
            case R.id.loading_play_btn:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_play);
                playing = true;
                pauseButton.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);

                resumePlayback();
                break;
            case R.id.exit_btn:
                exitPlayback();
                break;
            case R.id.error_replay_btn:
            case R.id.replay_btn:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_replay);
                // Replay and error replay rebuild the player with progress zeroed and restart the
                // current file by segment type: 0 plays cloudFile, anything else remoteFile.
                resetPlayerState(true, true);

                showTimeRange(currentSegment.startMillis, currentSegment.stopMillis);
                if (currentSegment.type == 0) {
                    CloudFile temp = cloudFile;
                    playBackHelper.startPlayBack(player, deviceInfo, temp);
                } else {
                    RemoteFileInfo info = remoteFile;
                    playBackHelper.startPlayBack(player, deviceInfo, info);
                }
                break;
            case R.id.next_play_btn:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_nextrecord);
                playNextRecord();
                break;
            case R.id.remote_playback_pause_btn:
                togglePause();
                break;
            case R.id.remote_playback_sound_btn:
                // The new choice is stored in the shared AppConfig, so later players, through
                // PLAY_SUCCESS, follow it.
                if (playerConfig.soundOn) {
                    playerConfig.soundOn = false;
                    player.closeSound();
                    soundButton.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
                } else {
                    playerConfig.soundOn = true;
                    player.openSound();
                    soundButton.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
                }
                break;
            case R.id.remote_playback_capture_btn:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_capture);
                // A false SDCardUtil.isSDCardUsable() shows the SD-card message.
                // SDCardUtil.getSDCardRemainSize() under 10 * 1024 * 1024 = 10485760 shows the
                // memory message.
                if (!SDCardUtil.isSDCardUsable()) {
                    showToast(R.string.remoteplayback_SDCard_disable_use);
                } else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
                    showToast(R.string.remoteplayback_capture_fail_for_memory);
                } else {
                    // Setting 4 makes the next refresh hide any older preview before this
                    // capture's result arrives and resets the count to 0.
                    captureFrames = 4;
                    playBackHelper.a(player);
                }
                break;
            case R.id.remote_playback_video_recording_btn:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_record);
                // A non-null recordingPath means a recording is running, so a second press stops
                // it.
                if (null != recordingPath) {
                    HikStat.onEvent(PlayBackListActivity.this, HikAction.RRP_stopRec);
                    stopRecording();
                } else {
                    HikStat.onEvent(PlayBackListActivity.this, HikAction.RRP_startRec);
                    if (!SDCardUtil.isSDCardUsable()) {
                        showToast(R.string.remoteplayback_SDCard_disable_use);
                    } else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
                        showToast(R.string.remoteplayback_record_fail_for_memory);
                    } else {
                        // 从无录像到有录像
                        captureFrames = 4;
                        updateCapturePreview();
                        captureManager.play(SoundPlayer.SOUND_RECORD);
                        playBackHelper.a(player, getResources());
                    }
                }
                break;
            case R.id.remoteplayback_capture_rl:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_thumbnail);
                // Opens the images screen with FLAG_ACTIVITY_CLEAR_TOP and clears the preview at
                // once instead of waiting for its timeout.
                Intent localPhotos = new Intent(PlayBackListActivity.this, ImagesManagerActivity.class);
                localPhotos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(localPhotos);
                captureLayout.setVisibility(View.GONE);
                captureImage.setImageURI(null);
                watermarkImage.setTag(null);
                watermarkImage.setVisibility(View.GONE);
                break;
            case R.id.limit_btn:
                limitLayout.setVisibility(View.GONE);
                cancelAutoPlayTimers();
                // Rescheduling gives the user a full new limit period.
                scheduleLimitTimer(deviceInfo);
                break;
            case R.id.cancel_auto_play_btn:
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_AUTO_CANCEL);
                autoPlayLayout.setVisibility(View.GONE);
                // The shared flag turns off auto-play for PROGRESS_UPDATE and PLAY_SEGMENT_OVER
                // until something sets it again.
                AppConfig.getInstance().autoPlayNext = false;
                break;
            default:
                break;
        }
    }

    /**
     * 播放下一时间段录像
     */
    final void playNextRecord() {
        // Rows hold up to three files, checked in the order first, second, third. After the file
        // whose position equals currentSegment.position is seen, the next non-null file is chosen.
        // With rows [0,1,2] and [3,4] and current position 2, file 3 is chosen and itemIndex is 1.
        if (currentSegment != null && cloudAdapter != null) {
            CloudFileExAdapter adapter = cloudAdapter;
            int position = currentSegment.position;
            boolean found = false;
            CloudFile nextSelectedFile = null;
            int itemIndex = 0;
            for (CloudFileEx i : adapter.items) {
                if (null != i.firstFile) {
                    if (found) {
                        nextSelectedFile = i.firstFile;
                        break;
                    }
                    if (i.firstFile.getPosition() == position) {
                        found = true;
                    }
                }

                if (null != i.secondFile) {
                    if (found) {
                        nextSelectedFile = i.secondFile;
                        break;
                    }
                    if (i.secondFile.getPosition() == position) {
                        found = true;
                    }
                }

                if (null != i.thirdFile) {
                    if (found) {
                        nextSelectedFile = i.thirdFile;
                        break;
                    }
                    if (i.thirdFile.getPosition() == position) {
                        found = true;
                    }
                }
                // Counts only fully passed rows; the loop breaks before this line, so itemIndex
                // ends as the row index of the chosen file.
                ++itemIndex;
            }
            int itemPosition = itemIndex;

            // The file and its row index are wrapped together and read back right away; the row
            // index becomes the fifth PlaySegment argument.
            CloudFileExAdapter.PositionedCloudFile pcf = adapter.new PositionedCloudFile(
                    nextSelectedFile, itemPosition);

            CloudFile nextFile = pcf.file;

            // The last file, or a position not found, gives no next file and shows the last-record
            // toast.
            if (null == nextFile) {
                showToast(getResources().getString(
                        R.string.last_record_yet));
                return;
            }

            // Type 0 for cloud and 1 otherwise, as seekPlayback and replay expect.
            int nextType = 1;
            if (nextFile.isCloud())
                nextType = 0;

            PlaySegment nextSegment = new PlaySegment(
                    nextFile.getPosition(),
                    nextType,
                    nextFile.getStartMillis(),
                    nextFile.getStopMillis(),
                    pcf.position);
            // Goes through the same path as a tap on the list, so banners, timers and views are
            // reset the same way.
            onFileSelected(nextFile, nextSegment);
        }

    }

    /**
     * 暂停或播放.
     */
    final void togglePause() {
        // Playing with a live stream (5) pauses in place as state 3 and saves any recording.
        // Playing without a live stream releases the player through showLoadingPlay.
        if (playing) {
            playing = false;
            pauseButton.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
            if (playState != 5) {
                showLoadingPlay();
            } else {
                HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_pause);
                playState = 3;
                playBackHelper.d(player);
                stopRecording();
            }
        } else {
            HikStat.onEvent(PlayBackListActivity.this, HikAction.ACTION_PBACK_CLOUD_play);
            playing = true;
            pauseButton.setBackgroundResource(R.drawable.remote_list_pause_btn_selector);
            // Resuming from state 3 keeps the same player, schedules the limit timer again and
            // unlocks rotation; from any other state the stream is rebuilt by resumePlayback.
            if (playState != 3) {
                resumePlayback();
            } else {
                limitLayout.setVisibility(View.GONE);
                cancelAutoPlayTimers();
                scheduleLimitTimer(deviceInfo);
                playBackHelper.c(player);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                playState = 5;
            }
        }
    }

    /**
     * 恢复播放.
     */
    private void resumePlayback() {
        // Portrait is locked while the new stream loads; PLAY_SUCCESS unlocks it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        Calendar calendar = null;
        if (currentSegment != null) {
            long startTime = currentSegment.startMillis;
            long endTime = currentSegment.stopMillis;
            // The seek-bar time inside the segment is the fallback: progress 250 on a 600,000 ms
            // segment gives start + 150,000 ms.
            long playTime = startTime
                    + (endTime - startTime)
                    * progressSeekBar.getProgress() / 1000;
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(playTime);
        }
        Calendar cal = null;
        if (null != player) {
            cal = player.getOSDTime();
        }
        Calendar rightCal = Calendar.getInstance();
        // The player's on-screen time is used first, then the seek-bar time, then 0 ms since the
        // epoch when neither exists.
        rightCal.setTimeInMillis(cal != null ? cal.getTimeInMillis()
                : calendar != null ? calendar.getTimeInMillis() : 0);
        LogUtil.infoLog("PlayBackListActivity", "pausePlay:" + rightCal);
        if (currentSegment != null)
            seekPlayback(currentSegment.type, rightCal);
    }

    /**
     * 播放画面缩放处理.
     */
    private void handleZoom(float scale, CustomRect oRect, CustomRect curRect) {
        // Back to 1x after a zoom hides the label and restores the full picture; 1x when already
        // at 1x does nothing.
        if (scale == 1.0f) {
            if (currentZoom == scale) {
                return;
            }
            ratioText.setVisibility(View.GONE);
            try {
                player.setDisplayRegion(false, null, null);
            } catch (BaseException ex) {
                ex.printStackTrace();
            }
        } else {
            // The same scale again means a pan: only the display region changes and the label
            // stays as it is.
            if (currentZoom == scale) {
                try {
                    player.setDisplayRegion(true, oRect, curRect);
                } catch (BaseException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratioText.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(Utils.dip2px(this, 10), Utils.dip2px(this, 10), 0, 0);
            } else {
                layoutParams.setMargins(Utils.dip2px(this, 70), Utils.dip2px(this, 20), 0, 0);
            }
            ratioText.setLayoutParams(layoutParams);
            String scaleText = String.valueOf(scale);
            // The label takes the first three characters of the scale: 2.5 gives 2.5X, 1.75 gives
            // 1.7X and 2.0 gives 2.0X.
            ratioText.setText(scaleText.subSequence(0, Math.min(3, scaleText.length())) + "X");
            ratioText.setVisibility(View.VISIBLE);
            // Setting controlsHidden to false makes toggleControls take its hide branch, so the
            // bar closes while zooming in state 5 or 3.
            controlsHidden = false;
            toggleControls();
            try {
                player.setDisplayRegion(true, oRect, curRect);
            } catch (BaseException ex) {
                ex.printStackTrace();
            }
        }
        currentZoom = scale;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every MotionEvent delivered reaches this switch, down, move and up alike, so one touch
        // can trigger several queries or toggles. Returning false lets the views' other handlers
        // see the event too.
        switch (v.getId()) {
            case R.id.query_exception_ly:
                queryCloudFiles();
                break;
            case R.id.remote_playback_area:
                toggleControls();
                break;
            default:
                break;
        }

        return false;
    }

}
