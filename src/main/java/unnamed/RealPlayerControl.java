/*
 * Runs one tile of a multi-screen live view. It binds either a cloud camera with its device or a
 * local-channel controller to a SurfaceView, starts and stops the stream through a shared player
 * helper, and turns the player's messages into on-screen states. The handler field is the hub:
 * each RealPlayerManager created in playStream or restartPlay posts what-codes to it, and it
 * dispatches them to the start, failure, recording, capture, password and loading handlers.
 * playState, playPending and the integer tag on controlStatusText together decide whether play may
 * start and what a tap on the tile does. Separate java.util.Timer objects drive the play limit,
 * its countdown, the record blink and the capture hide; their ticks run off the UI thread and
 * return through runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.InputFilter;
import android.text.method.SingleLineTransformationMethod;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.filesmgt.ImagesManagerActivity;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.hikvision.hikconnect.widget.realplay.EzvizFrameLayout;
import com.hikvision.hikconnect.widget.realplay.ScreenFrameLayout;
import com.hikvision.hikconnect.widget.realplay.SelectedCameraPopup;
import com.elvoro.CTS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Implements three callbacks: the SurfaceHolder lifecycle keeps surfaceHolder current for the
 * player, the click handler serves the status icon, the limit button and the capture thumbnail,
 * and the popup's selection result arrives in onSelected. The activity keeps one instance per tile
 * in activity.screens, and onSelected walks that shared list to fill sibling tiles.
 */
public final class RealPlayerControl implements SurfaceHolder.Callback, View.OnClickListener, SelectedCameraPopup.OnSelectListener
{
    /**
     * stopRecord adds this to screenLayout over the recording thumbnail, and removeWatermark
     * detaches it and nulls the field. stopRecord removes any earlier one first, so this field
     * tracks at most one attached view.
     */
    private ImageView watermarkView;
    /**
     * One-shot timer that hides the capture thumbnail 4000 ms after a capture or a recording stop.
     * scheduleCaptureHide replaces any pending one, so the latest thumbnail always gets the full
     * delay.
     */
    private Timer captureHideTimer;
    private TimerTask captureHideTask;
    /**
     * The three resource ids below are chosen by messages 111 and 112 and passed to
     * showPasswordDialog. A value of 0 hides the matching message line in the dialog.
     */
    private int errorTitleRes;
    private int errorMessageRes;
    private int errorMessage1Res;
    /**
     * A new instance is created on each playStream or restartPlay. It is null until the first
     * start attempt, so most methods check it. stopPlay and release do not clear it; they only
     * stop and detach it.
     */
    public RealPlayerManager player;
    /**
     * Optional observer. It is told about start, stop, selection, record and stream changes, keyed
     * by the tile's screen index, and every call site checks it for null first.
     */
    public LiveViewListener listener;
    /**
     * handleStartRecord schedules this to toggle recordIcon once a second while recording.
     * cancelBlinkTimer stops it and nulls both fields.
     */
    Timer blinkTimer;
    TimerTask blinkTask;
    /**
     * Non-null while this tile shows a local channel. play, stopPlay and resetZoom then delegate
     * to it and skip the cloud stream path entirely.
     */
    public LiveViewController localControl;
    /**
     * Seconds left in the play-limit prompt. showLimitCountdown resets it to 5 and shows 5. Each
     * tick decrements it on the timer thread and the UI runnable shows it, so the prompt counts 4,
     * 3, 2, 1, 0, and at -1 playback stops.
     */
    int countdown = 5;
    /**
     * The code sets playState as follows: 1 while a start request is in flight (playStream,
     * restartPlay), 3 once handlePlayStart runs on a visible screen, 2 after stopPlay,
     * restartPlay or message 134, and 5 after a password error. 0 is only the initial value.
     * playStream refuses to start while it is 1 or 3.
     */
    public int playState = 0;
    /**
     * surfaceCreated sets this and surfaceDestroyed clears it. Each new player is handed this
     * value, so a start before the surface exists gives the player null until surfaceCreated
     * supplies the holder.
     */
    public SurfaceHolder surfaceHolder = null;
    public SurfaceView surfaceView = null;
    ImageView recordIcon = null;
    /**
     * Current digital zoom factor. It is reset to 1 on every start, every loading stage and
     * resetZoom, where it is also rendered as text such as "1.0X".
     */
    public float scale = 1.0F;
    /**
     * Set by takeEncryptKey once a fetched key fills the password dialog. While it is true the
     * dialog hides the forgot-password link and shows the parse-failure text instead of the normal
     * first message. Dialog cancel and release clear it.
     */
    private boolean verifyCodeRequested = false;
    /**
     * Field of the most recently shown password dialog. takeEncryptKey writes into it, so that
     * call needs showPasswordDialog to have run at least once before.
     */
    private EditText passwordInput = null;
    /**
     * Fires once after deviceInfo.playLimitSeconds of playback to show limitLayout.
     * startLimitTimer creates it and cancelLimitTimer clears it.
     */
    private Timer limitTimer = null;
    private TimerTask limitTask = null;
    LinearLayout limitLayout = null;
    TextView limitTitle = null;
    /**
     * Drives the five-second countdown inside the limit prompt, at a 1000 ms period with no
     * initial delay.
     */
    private Timer countdownTimer = null;
    private TimerTask countdownTask = null;
    /**
     * Created anew each time an empty tile (status tag 0) is tapped. Its choice comes back through
     * onSelected, because selectListener is set to this.
     */
    public SelectedCameraPopup cameraPopup = null;
    /**
     * Keeps repeated password-error messages from stacking dialogs through handlePasswordError.
     * Every dialog button and the cancel listener reset it.
     */
    private boolean passwordDialogShowing = false;
    /**
     * Copied from playStream's second argument. When it is false, a password error only locks the
     * tile and opens no dialog. play always passes true.
     */
    private boolean playOnStart = true;
    /**
     * While true, play returns at once, so nothing starts this tile until a tap, a dialog confirm
     * or onSelected clears it. Password errors, play failures and the limit countdown set it.
     */
    public boolean playPending = false;
    /**
     * Fisheye mount mode, passed together with correctMode to openFec. The default is 3.
     */
    public int placeMode = 3;
    /**
     * Fisheye correction mode. -1 renders through the plain play surface with the fec surface
     * detached; 0 spreads views across up to four tiles; 1 and 2 render one corrected view on fec
     * surface 0. Fisheye devices start at 1 in the constructor and in setDevices.
     */
    public int correctMode = -1;
    /**
     * A no-argument Handler, so it is bound to the looper of the thread that constructs this
     * object. playStream and restartPlay give it to the player, and all the message codes below
     * come from there or from showPtzIndicator.
     */
    public Handler handler = new Handler()
    {
        public final void handleMessage(Message paramAnonymousMessage)
        {
            super.handleMessage(paramAnonymousMessage);
            switch (paramAnonymousMessage.what)
            {
            // arg1 and arg2 carry two picture dimensions, which handlePlayStart uses for the
            // fisheye aspect ratio.
            case 102:
                RealPlayerControl.this.handlePlayStart(paramAnonymousMessage.arg1, paramAnonymousMessage.arg2);
                break;
            // arg1 is the error code that handlePlayFail maps to a message or action.
            case 103:
                RealPlayerControl.this.handlePlayFail(paramAnonymousMessage.arg1);
                break;
            // 107 carries the recording file path in obj, and 108 carries an error code in arg1.
            case 107:
                RealPlayerControl.this.handleStartRecord((String)paramAnonymousMessage.obj);
                break;
            case 108:
                RealPlayerControl.this.handleRecordFail(paramAnonymousMessage.arg1);
                break;
            // 109 carries the saved picture path. 110 means the capture failed and only shows a
            // toast.
            case 109:
                RealPlayerControl.this.handleCapture((String)paramAnonymousMessage.obj);
                break;
            case 110:
                Utils.showToast(RealPlayerControl.this.activity, R.string.remoteplayback_capture_fail);
                break;
            // Messages 111 and 112 both end in handlePasswordError and differ only in the dialog
            // texts. For a shared camera both pick the same texts, leaving the second message line
            // empty.
            case 111:
                if ((RealPlayerControl.this.cameraInfo != null) && (RealPlayerControl.this.cameraInfo.isShared()))
                {
                    RealPlayerControl.this.errorTitleRes = R.string.realplay_encrypt_password_error_title;
                    RealPlayerControl.this.errorMessageRes = R.string.realplay_password_error_message4;
                    RealPlayerControl.this.errorMessage1Res = 0;
                }
                else
                {
                    RealPlayerControl.this.errorTitleRes = R.string.realplay_password_error_title;
                    RealPlayerControl.this.errorMessageRes = R.string.realplay_password_error_message3;
                    RealPlayerControl.this.errorMessage1Res = R.string.realplay_password_error_message1;
                }
                RealPlayerControl.this.handlePasswordError();
                break;
            case 112:
                if ((RealPlayerControl.this.cameraInfo != null) && (RealPlayerControl.this.cameraInfo.isShared()))
                {
                    RealPlayerControl.this.errorTitleRes = R.string.realplay_encrypt_password_error_title;
                    RealPlayerControl.this.errorMessageRes = R.string.realplay_password_error_message4;
                    RealPlayerControl.this.errorMessage1Res = 0;
                }
                else
                {
                    RealPlayerControl.this.errorTitleRes = R.string.realplay_encrypt_password_error_title;
                    RealPlayerControl.this.errorMessageRes = R.string.realplay_encrypt_password_error_message;
                    RealPlayerControl.this.errorMessage1Res = 0;
                }
                RealPlayerControl.this.handlePasswordError();
                break;
            // Loading stages 124 to 126 show 25, 50 and 75 percent. Each is then raised by a
            // random 0 to 24 after 500 ms.
            case 124:
                RealPlayerControl.this.showLoadingProgress(25);
                break;
            case 125:
                RealPlayerControl.this.showLoadingProgress(50);
                break;
            case 126:
                RealPlayerControl.this.showLoadingProgress(75);
                break;
            // Marks the stream stopped without touching any view.
            case 134:
                RealPlayerControl.this.playState = 2;
                break;
            case 204:
                // Blinks the PTZ direction indicator a few times
                if (RealPlayerControl.this.handler != null)
                {
                    // Dropping the pending tick keeps two blink sequences from interleaving when
                    // showPtzIndicator restarts one.
                    RealPlayerControl.this.handler.removeMessages(204);
                    // arg1 counts ticks 500 ms apart: tick 1 hides the indicator, tick 2 shows it,
                    // tick 3 hides it for good. Traced from showPtzIndicator, the indicator is
                    // visible, hidden, visible, then gone, each for about half a second.
                    if (paramAnonymousMessage.arg1 > 2)
                    {
                        RealPlayerControl.this.ptzDirectionView.setVisibility(View.GONE);
                    }
                    else
                    {
                        RealPlayerControl.this.ptzDirectionView.setVisibility(paramAnonymousMessage.arg1 != 1 ? View.VISIBLE : View.GONE);
                        Message localMessage = new Message();
                        localMessage.what = 204;
                        localMessage.arg1 = (1 + paramAnonymousMessage.arg1);
                        RealPlayerControl.this.handler.sendMessageDelayed(localMessage, 500L);
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * The cloud camera and its device for this tile. Both must be non-null for the stream path,
     * and release nulls them. handlePlayFail's background thread may replace deviceInfo.
     */
    public CameraInfoEx cameraInfo;
    public DeviceInfoEx deviceInfo;
    /**
     * The constructor casts the passed Activity, so only a MultiRealPlayActivity works here; any
     * other type throws ClassCastException.
     */
    public MultiRealPlayActivity activity;
    public ScreenFrameLayout screenLayout;
    /**
     * Parent holding every tile. Its selected index decides which tile has sound and large icons,
     * and setModes and stopPlay switch its default and fec modes.
     */
    EzvizFrameLayout layoutGroup;
    /**
     * Obtained from getInstance with the application context. It starts and stops streams and runs
     * the stop-record and save-cover tasks on its executor.
     */
    public RealPlayerHelper playerHelper;
    public final PtzCommandSender ptzSender = new PtzCommandSender(this);
    /**
     * Shows the blurred last capture before play, or the last frame after a stop. clearBackground
     * empties it once video starts.
     */
    private ImageView backgroundView;
    private ImageView ptzDirectionView;
    TextView loadingText;
    private LinearLayout loadingLayout;
    private LinearLayout controlLayout;
    private TextView failureText;
    private TextView controlStatusText;
    /**
     * Holds a still frame while freezeFrame has detached the player's surface, and restoreFrame
     * hides it again.
     */
    private ImageView replaceView;
    /**
     * Also serves as the recording flag: its tag holds the recording path while recording and is
     * null otherwise. isRecording, stopRecord, stopPlay and the blink task all test that tag.
     */
    public ImageView captureView;
    public TextView scaleText;
    private TextView playInfoText;

    /**
     * Expects the screen layout to contain every view id looked up below. It wires the surface
     * callback and the click listeners, and for a bound camera it starts an asynchronous cover
     * load.
     */
    public RealPlayerControl(Activity paramActivity, CameraInfoEx paramCameraInfoEx, DeviceInfoEx paramDeviceInfoEx, ScreenFrameLayout paramScreenFrameLayout, EzvizFrameLayout paramEzvizFrameLayout)
    {
        this.cameraInfo = paramCameraInfoEx;
        this.deviceInfo = paramDeviceInfoEx;
        this.activity = ((MultiRealPlayActivity)paramActivity);
        this.screenLayout = paramScreenFrameLayout;
        this.layoutGroup = paramEzvizFrameLayout;
        this.playerHelper = RealPlayerHelper.getInstance((Application)paramActivity.getApplicationContext());
        this.surfaceView = ((SurfaceView)paramScreenFrameLayout.findViewById(R.id.surface_view));
        this.backgroundView = ((ImageView)paramScreenFrameLayout.findViewById(R.id.background_iv));
        this.ptzDirectionView = ((ImageView)paramScreenFrameLayout.findViewById(R.id.multi_realplay_ptz_direction_iv));
        // The cached capture is loaded only when a camera and device are bound and the helper
        // reports cover support for that device.
        if ((this.cameraInfo != null) && (this.deviceInfo != null) && (this.playerHelper.supportsCover(this.deviceInfo)))
        {
            // Shows the last captured frame, blurred, as the screen background
            Observable localStream = Observable.defer(new Func0()
            {
               public final Object call()
                {
                    // defer postpones decoding the capture file until subscribe runs. decodeFile
                    // yields null for a missing or undecodable file.
                    return Observable.just(BitmapFactory.decodeFile(CaptureManager.getCapturePath(RealPlayerControl.this.cameraInfo)));
                }
            }).filter(new Func1()
            {
                public final Object call(Object paramAnonymousObject)
                {
                    // Drops the emission when no bitmap was decoded or the camera is offline, so
                    // an offline camera never gets a cover.
                    return Boolean.valueOf((paramAnonymousObject != null) && (RealPlayerControl.this.cameraInfo.isOnline()));
                }
            }).map(new Func1()
            {
                public final Object call(Object paramAnonymousObject)
                {
                    // Decoded bitmaps are immutable, so the pixels are copied into a mutable
                    // ARGB_8888 bitmap that RenderScript can write the blur back into.
                    return ((Bitmap)paramAnonymousObject).copy(Bitmap.Config.ARGB_8888, true);
                }
            }).doOnNext(new Action1()
            {
                public final void call(Object paramAnonymousObject)
                {
                    Bitmap localBitmap = (Bitmap)paramAnonymousObject;
                    if (localBitmap != null)
                    {
                        Canvas localCanvas = new Canvas(localBitmap);
                        localCanvas.translate(0.0F, 0.0F);
                        localCanvas.drawBitmap(localBitmap, 0.0F, 0.0F, null);
                        // Each emission creates its own RenderScript context and destroys it after
                        // the copy back.
                        RenderScript localRenderScript = RenderScript.create(RealPlayerControl.this.activity);
                        Allocation localAllocation = Allocation.createFromBitmap(localRenderScript, localBitmap);
                        // ScriptIntrinsicBlur needs API 17. Below that level the allocation is
                        // copied back without blurring. Radius 10 lies within the intrinsic's
                        // allowed range of up to 25.
                        if (Build.VERSION.SDK_INT >= 17)
                        {
                            ScriptIntrinsicBlur localScriptIntrinsicBlur = ScriptIntrinsicBlur.create(localRenderScript, localAllocation.getElement());
                            localScriptIntrinsicBlur.setInput(localAllocation);
                            localScriptIntrinsicBlur.setRadius(10.0F);
                            localScriptIntrinsicBlur.forEach(localAllocation);
                        }
                        localAllocation.copyTo(localBitmap);
                        localRenderScript.destroy();
                    }
                }
            }).compose(Utils.applySchedulers());
            localStream.subscribe(new Subscriber()
            {
                public final void onCompleted() {}
                public final void onError(Throwable paramAnonymousThrowable)
                {
                    paramAnonymousThrowable.printStackTrace();
                }
                public final void onNext(Object paramAnonymousObject)
                {
                    Bitmap localBitmap = (Bitmap)paramAnonymousObject;
                    // The cover is applied only in states 0, 1 and 2. A bitmap arriving after
                    // video has started (3) or after a password error (5) is discarded.
                    if ((RealPlayerControl.this.playState == 0) || (RealPlayerControl.this.playState == 1) || (RealPlayerControl.this.playState == 2)) {
                        RealPlayerControl.this.backgroundView.setImageBitmap(localBitmap);
                    }
                }
            });
        }
        SurfaceHolder localSurfaceHolder = this.surfaceView.getHolder();
        // -2 is PixelFormat.TRANSPARENT.
        localSurfaceHolder.setFormat(-2);
        // Registered here, so surfaceCreated keeps surfaceHolder current before any stream starts.
        localSurfaceHolder.addCallback(this);
        this.loadingText = ((TextView)paramScreenFrameLayout.findViewById(R.id.realplay_loading_tv));
        this.loadingText.getLayoutParams().width = Utils.dip2px(paramActivity, 32.0F);
        this.loadingLayout = ((LinearLayout)paramScreenFrameLayout.findViewById(R.id.realplay_loading_pb_ly));
        this.controlLayout = ((LinearLayout)paramScreenFrameLayout.findViewById(R.id.realplay_control));
        this.failureText = ((TextView)paramScreenFrameLayout.findViewById(R.id.play_failure_tv));
        this.controlStatusText = ((TextView)paramScreenFrameLayout.findViewById(R.id.control_status_tv));
        // Tag 0 starts the tile in the empty, add-camera state. onClick and refreshControlStatus
        // switch on this Integer tag, so it must always hold one.
        this.controlStatusText.setTag(Integer.valueOf(0));
        this.controlStatusText.setOnClickListener(this);
        this.replaceView = ((ImageView)paramScreenFrameLayout.findViewById(R.id.replace_iv));
        this.captureView = ((ImageView)paramScreenFrameLayout.findViewById(R.id.realplay_capture_iv));
        this.captureView.setOnClickListener(this);
        this.recordIcon = ((ImageView)paramScreenFrameLayout.findViewById(R.id.realplay_record_iv));
        this.scaleText = ((TextView)paramScreenFrameLayout.findViewById(R.id.scale_enlarge_tv));
        this.limitLayout = ((LinearLayout)paramScreenFrameLayout.findViewById(R.id.limit_layout));
        this.limitTitle = ((TextView)paramScreenFrameLayout.findViewById(R.id.limit_title));
        ((Button)paramScreenFrameLayout.findViewById(R.id.limit_btn)).setOnClickListener(this);
        this.playInfoText = ((TextView)paramScreenFrameLayout.findViewById(R.id.play_info_tv));
        // Fisheye devices start in single corrected-view mode 1; others keep -1.
        if (supportsFisheye()) {
            this.correctMode = 1;
        }
    }

    /**
     * Runs for each loading-stage message. It stops every timer and any recording, because
     * stopRecord returns at once when nothing records, and it resets zoom while the new stream
     * comes up. The percent is shown at once, then 500 ms later a random value from percent to
     * percent+24; for example 50 becomes anything from 50% to 74%.
     */
    private void showLoadingProgress(final int percent)
    {
        cancelLimitTimer();
        cancelCountdown();
        cancelCaptureHide();
        cancelBlinkTimer();
        stopRecord();
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.controlLayout.setVisibility(View.GONE);
        this.loadingText.getLayoutParams().width = Utils.dip2px(this.activity, 32.0F);
        // -1 by -1 is MATCH_PARENT both ways, so the loading overlay fills the tile.
        this.loadingLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.scale = 1.0F;
        this.scaleText.setVisibility(View.INVISIBLE);
        if (this.loadingText != null)
        {
            this.loadingText.setText(percent + "%");
            this.handler.postDelayed(new Runnable()
            {
                public final void run()
                {
                    if (RealPlayerControl.this.loadingText != null)
                    {
                        Random localRandom = new Random();
                        TextView localTextView = RealPlayerControl.this.loadingText;
                        // nextInt(25) returns 0 to 24. The two ints are added before the string
                        // concatenation, so the text is a number.
                        localTextView.setText(localRandom.nextInt(25) + percent + "%");
                    }
                }
            }, 500L);
        }
    }

    /**
     * Runs on message 102. The loading overlay always hides, but only a visible tile moves to
     * state 3, gets sound and starts the limit timer. A hidden tile stays in state 1, so
     * playStream keeps refusing to restart it.
     */
    private void handlePlayStart(int paramInt1, int paramInt2)
    {
        HikStat.onEvent(6001, 1, System.currentTimeMillis(), 0);
        this.loadingLayout.setVisibility(View.GONE);
        if (this.screenLayout.getVisibility() == View.VISIBLE)
        {
            LogUtil.info("RealPlayerControl", paramInt1 + "  " + paramInt2);
            this.playPending = false;
            this.playState = 3;
            this.activity.refreshPlayAllButtons();
            // startLimitTimer itself decides whether this device and play type have a limit at
            // all.
            startLimitTimer(this.deviceInfo, this.player);
            this.scale = 1.0F;
            this.scaleText.setVisibility(View.INVISIBLE);
            // With a fisheye correction mode active, the cover is cleared 200 ms later instead of
            // at once.
            if ((supportsFisheye()) && (this.correctMode != -1))
            {
                this.handler.postDelayed(new Runnable()
                {
                    public final void run()
                    {
                        RealPlayerControl.this.clearBackground();
                    }
                }, 200L);
            }
            else
            {
                clearBackground();
            }
            if (this.listener != null) {
                this.listener.onStartScreen(this.screenLayout.getScreenIndex());
            }
            // Only the selected tile plays sound, and only if sound is enabled in the config. Any
            // other tile mutes itself and asks the activity to reopen the selected tile's sound.
            if (this.screenLayout.getScreenIndex() == this.layoutGroup.getSelectedIndex())
            {
                if (AppConfig.getInstance().soundEnabled) {
                    this.player.openSound();
                } else {
                    this.player.closeSound();
                }
            }
            else
            {
                this.player.closeSound();
                this.activity.openCurrentSound();
            }
            if ((supportsFisheye()) && (this.player != null) && (this.player.fecPlayer != null))
            {
                float f;
                // The ratio is always the short side over the long side; 1920 and 1080 give 0.5625
                // in either order.
                if (paramInt1 < paramInt2) {
                    f = (float)paramInt1 / paramInt2;
                }
                else {
                    f = (float)paramInt2 / paramInt1;
                }
                LogUtil.info("RealPlayerControl", "分辨率:" + f);
                this.screenLayout.setmRealRatio(f);
                // An empty varargs array leaves the layout's default mode alone for modes 1 and 2.
                // Because playState is now 3, setModes also posts openFec.
                setModes(this.placeMode, this.correctMode, new boolean[0]);
                setFecSurfaceSize(this.surfaceView.getWidth(), this.surfaceView.getHeight());
                this.activity.opControl.applyMode(this.activity.opControl.getCurrentMode());
            }
        }
    }

    /**
     * The recording path is stored as the capture view's tag, which is what marks the tile as
     * recording. The blink task starts at once with a 1000 ms period and toggles the icon on the
     * UI thread. After stopRecord clears the tag, its ticks change nothing until cancelBlinkTimer
     * runs.
     */
    private void handleStartRecord(String paramString)
    {
        this.captureView.setTag(paramString);
        cancelBlinkTimer();
        this.blinkTimer = new Timer();
        this.blinkTask = new TimerTask()
        {
            public final void run()
            {
                RealPlayerControl.this.activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        if (RealPlayerControl.this.captureView.getTag() != null)
                        {
                            if (RealPlayerControl.this.recordIcon.getVisibility() == View.VISIBLE) {
                                RealPlayerControl.this.recordIcon.setVisibility(View.INVISIBLE);
                            } else {
                                RealPlayerControl.this.recordIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
        this.blinkTimer.schedule(this.blinkTask, 0L, 1000L);
    }

    /**
     * Shows the error toast, stops the recording if one is marked, and notifies the listener.
     */
    private void handleRecordFail(int paramInt)
    {
        Utils.showErrorToast(this.activity, R.string.remoteplayback_record_fail, paramInt);
        if (this.captureView.getTag() != null) {
            stopRecord();
        }
        if (this.listener != null) {
            this.listener.onRecordFailed();
        }
    }

    /**
     * A null or empty path is ignored. Otherwise the shutter sound plays, the picture shows as a
     * thumbnail, and any video watermark is removed because this is a still. An OutOfMemoryError
     * while loading it is logged, and the hide is still scheduled.
     */
    private void handleCapture(String paramString)
    {
        if (!TextUtils.isEmpty(paramString))
        {
            SoundPlayer.getInstance(this.activity.getApplication()).play(SoundPlayer.SOUND_PHOTO);
            try
            {
                LogUtil.debug("RealPlayerControl", paramString);
                this.captureView.setImageURI(Uri.parse(paramString));
                this.captureView.setVisibility(View.VISIBLE);
                removeWatermark();
            }
            catch (OutOfMemoryError localOutOfMemoryError)
            {
                localOutOfMemoryError.printStackTrace();
            }
            scheduleCaptureHide();
        }
    }

    /**
     * Puts the tile into state 5 with the lock icon (status 2) and sets playPending. The dialog
     * opens only for the selected tile, only when the start asked for it, and only if none is
     * already up. Other tiles keep the lock until tapped.
     */
    private void handlePasswordError()
    {
        if (this.listener != null) {
            this.listener.onRecordChanged(this.screenLayout.getScreenIndex());
        }
        this.playPending = true;
        this.playState = 5;
        this.activity.refreshPlayAllButtons();
        setStatus(2);
        if ((this.playOnStart) && (!this.passwordDialogShowing) && (this.screenLayout.getScreenIndex() == this.layoutGroup.getSelectedIndex())) {
            showPasswordDialog(this.errorTitleRes, this.errorMessageRes, this.errorMessage1Res);
        }
    }

    /**
     * The prompt shows the limit in whole minutes by integer division, so 600 seconds shows 10 and
     * 90 seconds shows 1, followed by "(5)". While the activity is finishing, ticks skip the
     * decrement and post nothing.
     */
    private void showLimitCountdown()
    {
        cancelCountdown();
        this.countdown = 5;
        this.limitLayout.setVisibility(View.VISIBLE);
        this.limitTitle.setText(this.activity.getString(R.string.limit_prompt, String.valueOf(this.deviceInfo.playLimitSeconds / 60)) + "(" + this.countdown + ")");
        this.countdownTimer = new Timer();
        this.countdownTask = new TimerTask()
        {
            public final void run()
            {
                if (!RealPlayerControl.this.activity.isFinishing())
                {
                    RealPlayerControl.this.countdown--;
                    RealPlayerControl.this.activity.runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            if (RealPlayerControl.this.countdown >= 0)
                            {
                                RealPlayerControl.this.limitTitle.setText(RealPlayerControl.this.activity.getString(R.string.limit_prompt, String.valueOf(RealPlayerControl.this.deviceInfo.playLimitSeconds / 60)) + "(" + RealPlayerControl.this.countdown + ")");
                            }
                            else
                            {
                                RealPlayerControl.this.limitLayout.setVisibility(View.GONE);
                                RealPlayerControl.this.cancelCountdown();
                                RealPlayerControl.this.playPending = true;
                                RealPlayerControl.this.setStatus(3);
                                RealPlayerControl.this.stopPlay();
                            }
                        }
                    });
                }
            }
        };
        this.countdownTimer.schedule(this.countdownTask, 0L, 1000L);
    }

    public final boolean isPtzAvailable()
    {
        // PTZ is offered for a local channel whose corrected views are drawn, or for a fisheye
        // device in any correction mode other than 1.
        return (hasLocalChannel() && this.localControl.decodeController.isCorrecting()) || (supportsFisheye() && this.correctMode != 1);
    }

    /**
     * Returns at once without a player or an active recording. The stop task is submitted before
     * the thumbnail of the recording path is shown with a 53 by 30 dp watermark. The tag is then
     * cleared and the hide scheduled.
     */
    public final void stopRecord()
    {
        if ((this.player == null) || (this.captureView.getTag() == null)) {
            return;
        }
        if (this.listener != null) {
            this.listener.onPtzChanged(this.screenLayout.getScreenIndex());
        }
        RealPlayerHelper localRealPlayerHelper = this.playerHelper;
        RealPlayerManager localRealPlayerManager = this.player;
        if (localRealPlayerManager != null)
        {
            RealPlayerHelper.StopRecordTask localTask = new RealPlayerHelper.StopRecordTask(localRealPlayerHelper, localRealPlayerManager);
            // RealPlayerHelper.StopRecordTask is submitted to the helper's executor, and the UI below is
            // updated right after, without waiting on the result.
            LogUtil.info("RealPlayerHelper", "stopRecordTask executorService.submit ret:" + localRealPlayerHelper.executor.submit(localTask));
        }
        this.recordIcon.setVisibility(View.GONE);
        try
        {
            LogUtil.debug("RealPlayerControl", (String)this.captureView.getTag());
            this.captureView.setImageURI(Uri.parse((String)this.captureView.getTag()));
            if (this.screenLayout != null)
            {
                removeWatermark();
                this.watermarkView = new ImageView(this.activity);
                this.watermarkView.setBackgroundResource(R.drawable.video_file_watermark);
                FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-2, -2);
                localLayoutParams.width = Utils.dip2px(this.activity, 53.0F);
                localLayoutParams.height = Utils.dip2px(this.activity, 30.0F);
                // 83 is Gravity.BOTTOM|LEFT, placing the watermark at the bottom-left corner.
                localLayoutParams.gravity = 83;
                this.watermarkView.setLayoutParams(localLayoutParams);
                this.screenLayout.addView(this.watermarkView);
                this.screenLayout.postInvalidate();
            }
            this.captureView.setVisibility(View.VISIBLE);
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
            localOutOfMemoryError.printStackTrace();
        }
        // Clearing the tag ends the recording state seen by isRecording, stopPlay and the blink
        // task.
        this.captureView.setTag(null);
        scheduleCaptureHide();
    }

    public final void release()
    {
        // stopPlay must run before cameraInfo and deviceInfo are nulled below. It returns early,
        // without stopping the player, when either is null.
        stopPlay();
        stopRecord();
        cancelCaptureHide();
        cancelBlinkTimer();
        cancelLimitTimer();
        cancelCountdown();
        clearBackground();
        this.verifyCodeRequested = false;
        this.cameraInfo = null;
        this.deviceInfo = null;
        setStatus(0);
        this.captureView.setVisibility(View.GONE);
        removeWatermark();
        this.recordIcon.setVisibility(View.GONE);
        this.surfaceView.setVisibility(View.INVISIBLE);
        this.surfaceView.setVisibility(View.VISIBLE);
        if (hasLocalChannel())
        {
            // The local controller is released and dropped, so hasLocalChannel turns false and the
            // tile returns to the stream path.
            this.localControl.release();
            this.localControl = null;
        }
    }

    public final void clearBackground()
    {
        this.backgroundView.setImageDrawable(null);
    }

    /**
     * Re-applies the icon for the current tag using only the layout's default mode, while
     * setStatus also needs the tile to be selected and visible for the large icon. Visibility is
     * not touched, and tags 4 and 5 change nothing.
     */
    public final void refreshControlStatus()
    {
        LogUtil.info("RealPlayerControl", "\u5f53\u524d\u9884\u89c8\u7a97\u53e3\u6570\uff1a" + this.layoutGroup.getDefaultMode());
        // The tag is unboxed, so it must be an Integer; the constructor and setStatus keep it so.
        switch ((Integer)this.controlStatusText.getTag())
        {
        case 0:
            if (this.layoutGroup.getDefaultMode() == 1)
            {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.add_ico_b);
                break;
            }
            this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
            this.controlStatusText.setBackgroundResource(R.drawable.add_ico);
            break;
        case 1:
            if (this.layoutGroup.getDefaultMode() == 1)
            {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.play_fail_selector_b);
                break;
            }
            this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
            this.controlStatusText.setBackgroundResource(R.drawable.play_fail_selector);
            break;
        case 2:
            if (this.layoutGroup.getDefaultMode() == 1)
            {
                this.controlStatusText.setBackgroundResource(R.drawable.lock_ico_b);
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                break;
            }
            this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
            this.controlStatusText.setBackgroundResource(R.drawable.lock_ico);
            break;
        case 3:
            if (this.layoutGroup.getDefaultMode() == 1)
            {
                this.controlStatusText.setBackgroundResource(R.drawable.play_play_selector_b);
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                break;
            }
            this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
            this.controlStatusText.setBackgroundResource(R.drawable.play_play_selector);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the code in the tag that onClick reads. 0 shows the add icon, 1 the play-fail icon, 2
     * the lock, 3 the play icon; 4 and 5 show failureText and hide the icon, so the tile has
     * nothing to tap. An unknown code only updates the tag.
     */
    public final void setStatus(int paramInt)
    {
        this.controlStatusText.setTag(Integer.valueOf(paramInt));
        // 60 dp icons apply only when the layout's default mode is 1 and this tile is both
        // selected and visible; every other case gets 30 dp.
        boolean large = this.layoutGroup.getDefaultMode() == 1 && this.layoutGroup.getSelectedIndex() == this.screenLayout.getScreenIndex() && this.screenLayout.getVisibility() == View.VISIBLE;
        switch (paramInt)
        {
        case 0:
            controlLayout.setVisibility(View.VISIBLE);
            failureText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            controlStatusText.setVisibility(View.VISIBLE);
            if (large) {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.add_ico_b);
            } else {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.add_ico);
            }
            return;
        case 1:
            loadingLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            failureText.setVisibility(View.GONE);
            controlStatusText.setVisibility(View.VISIBLE);
            if (large) {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.play_fail_selector_b);
            } else {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.play_fail_selector);
            }
            return;
        case 2:
            loadingLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            failureText.setVisibility(View.GONE);
            controlStatusText.setVisibility(View.VISIBLE);
            if (large) {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.lock_ico_b);
            } else {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.lock_ico);
            }
            return;
        case 3:
            loadingLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            failureText.setVisibility(View.GONE);
            controlStatusText.setVisibility(View.VISIBLE);
            if (large) {
                this.controlStatusText.setBackgroundResource(R.drawable.play_play_selector_b);
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 60.0F), Utils.dip2px(this.activity, 60.0F)));
            } else {
                this.controlStatusText.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 30.0F), Utils.dip2px(this.activity, 30.0F)));
                this.controlStatusText.setBackgroundResource(R.drawable.play_play_selector);
            }
            return;
        case 4:
            loadingLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            failureText.setVisibility(View.VISIBLE);
            controlStatusText.setVisibility(View.GONE);
            return;
        case 5:
            loadingLayout.setVisibility(View.GONE);
            controlStatusText.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
            failureText.setVisibility(View.VISIBLE);
            return;
        default:
            return;
        }
    }

    public final boolean isRecording()
    {
        return this.captureView.getTag() != null;
    }

    /**
     * Cancels both the Timer thread and the task, then nulls them. It can be called when nothing
     * is scheduled.
     */
    public final void cancelBlinkTimer()
    {
        if (this.blinkTimer != null)
        {
            this.blinkTimer.cancel();
            this.blinkTimer = null;
        }
        if (this.blinkTask != null)
        {
            this.blinkTask.cancel();
            this.blinkTask = null;
        }
    }

    private void cancelCaptureHide()
    {
        if (this.captureHideTimer != null)
        {
            this.captureHideTimer.cancel();
            this.captureHideTimer = null;
        }
        if (this.captureHideTask != null)
        {
            this.captureHideTask.cancel();
            this.captureHideTask = null;
        }
    }

    /**
     * Clears the image as well as hiding it, so a later show must set a new URI.
     */
    public final void hideCapture()
    {
        this.captureView.setImageURI(null);
        this.captureView.setVisibility(View.GONE);
        removeWatermark();
    }

    /**
     * Schedules a single run 4000 ms later on the timer thread, which posts hideCapture to the UI
     * thread.
     */
    private void scheduleCaptureHide()
    {
        cancelCaptureHide();
        this.captureHideTimer = new Timer();
        this.captureHideTask = new TimerTask()
        {
            public final void run()
            {
                RealPlayerControl.this.activity.runOnUiThread(new Runnable()
                {
                    public final void run()
                    {
                        RealPlayerControl.this.hideCapture();
                    }
                });
            }
        };
        this.captureHideTimer.schedule(this.captureHideTask, 4000L);
    }

    /**
     * Stops the limit, countdown, capture-hide and blink timers; it touches neither the stream nor
     * the recording.
     */
    private void stopTimers()
    {
        cancelLimitTimer();
        cancelCountdown();
        cancelCaptureHide();
        cancelBlinkTimer();
    }

    /**
     * Like the constructor, a fisheye device resets correctMode to 1, while a non-fisheye device
     * keeps whatever mode was set before.
     */
    private void setDevices(CameraInfoEx paramCameraInfoEx, DeviceInfoEx paramDeviceInfoEx)
    {
        this.cameraInfo = paramCameraInfoEx;
        this.deviceInfo = paramDeviceInfoEx;
        if (supportsFisheye()) {
            this.correctMode = 1;
        }
    }

    /**
     * Only a capability value of exactly 1 counts; a null deviceInfo counts as unsupported.
     */
    public final boolean supportsFisheye() {
    	return this.deviceInfo != null && this.deviceInfo.getCapability("support_fisheye_mode") == 1;
    }

    /**
     * Stores both modes and notifies the listener first, even when the device is not fisheye or no
     * fec player exists; it returns after that. Otherwise -1 gives a single plain view (fec mode
     * 23), 1 or 2 a single corrected view (fec mode 25), and 0 a four-tile split (fec mode 24). A
     * true first vararg forces the single layout for modes 1 and 2.
     */
    public final void setModes(final int paramInt1, final int paramInt2, boolean... params)
    {
        LogUtil.debug("RealPlayerControl", "placeMode = " + paramInt1 + ",correctMode = " + paramInt2);
        this.placeMode = paramInt1;
        this.correctMode = paramInt2;
        if (this.listener != null) {
            this.listener.onStreamChanged(this.screenLayout.getScreenIndex(), paramInt2);
        }
        if ((!supportsFisheye()) || (this.player == null) || (this.player.fecPlayer == null)) {
            return;
        }
        if (paramInt2 == -1) {
            // Every tile's operate view is made visible again, since mode 0 hides it on the tiles
            // it takes.
            for (int i = 0; i < this.layoutGroup.getChildCount(); i++) {
                View localView = this.layoutGroup.getChildAt(i).findViewById(R.id.single_preview_operate);
                if (localView.getVisibility() != View.VISIBLE) {
                    localView.findViewById(R.id.single_preview_operate).setVisibility(View.VISIBLE);
                }
            }
            this.layoutGroup.setDefaultMode(1);
            this.layoutGroup.setFecMode(23);
            // Mode -1 routes decoded frames to the plain play surface, and the other tiles are
            // stopped.
            this.player.setPlaySurface(this.surfaceHolder);
            this.activity.opControl.updateFecLayout();
            this.layoutGroup.setSelectView(this.layoutGroup.getSelectedIndex());
            this.activity.stopOthers(this.screenLayout.getScreenIndex());
        } else if (paramInt2 == 1 || paramInt2 == 2) {
            for (int i = 0; i < this.layoutGroup.getChildCount(); i++) {
                View localView = this.layoutGroup.getChildAt(i).findViewById(R.id.single_preview_operate);
                if (localView.getVisibility() != View.VISIBLE) {
                    localView.findViewById(R.id.single_preview_operate).setVisibility(View.VISIBLE);
                }
            }
            if (params.length > 0 && params[0]) {
                this.layoutGroup.setDefaultMode(1);
            }
            this.layoutGroup.setFecMode(25);
            this.layoutGroup.setSelectView(this.layoutGroup.getSelectedIndex());
            this.player.fecPlayer.setSurfaceHolder(0, this.surfaceHolder);
            if (params.length > 0 && params[0]) {
            	this.layoutGroup.setSelectFrameColor(R.color.preview_surface_color);
                LogUtil.debug("RealPlayerControl", "单画面显示");
                this.activity.stopOthers(this.screenLayout.getScreenIndex());
            }
        } else if (paramInt2 == 0) {
        	this.activity.stopOthers(this.screenLayout.getScreenIndex());
            this.layoutGroup.setDefaultMode(4);
            this.layoutGroup.setFecMode(24);
            this.activity.opControl.updateFecLayout();
            this.layoutGroup.setSelectView(0);
            // Spread the fisheye views over the first four visible screens
            int k = 0;
            // Tiles are taken in list order, skipping null and hidden ones. k counts assigned fec
            // surfaces, and after the fourth, k is 4, so the loop breaks. For example, with six
            // visible tiles, the first four get surfaces 0 to 3.
            for(ScreenFrameLayout screenFrameLayout: this.layoutGroup.getScreenLayoutList()) {
            	if (screenFrameLayout != null && screenFrameLayout.getVisibility() == View.VISIBLE) {
	            	SurfaceView localSurfaceView = (SurfaceView)screenFrameLayout.findViewById(R.id.surface_view);
	                LogUtil.debug("RealPlayerControl", "ScreenFrameLayout = " + screenFrameLayout.getScreenIndex());
	                this.player.fecPlayer.setSurfaceHolder(k, localSurfaceView.getHolder());
	                screenFrameLayout.findViewById(R.id.single_preview_operate).setVisibility(View.GONE);
	                k++;
	                if (k > 3) {
	                	break;
	                }
            	} else {
            		LogUtil.debug("RealPlayerControl", "ScreenFrameLayout === " + (screenFrameLayout == null ? 0 : screenFrameLayout.getScreenIndex()));
            	}
            }
        }
        // openFec runs only while playing. Otherwise handlePlayStart calls setModes again once
        // video starts. The delay gives the surface changes above 100 ms to take effect.
        if (this.playState == 3) {
            this.handler.postDelayed(new Runnable()
            {
                public final void run()
                {
                    RealPlayerControl.this.player.fecPlayer.openFec(paramInt2, paramInt1);
                }
            }, 100L);
        }
    }

    /**
     * In mode 0 all four fec surface indexes get this tile's size; every other mode sizes index 0
     * only. surfaceChanged and handlePlayStart call this.
     */
    final void setFecSurfaceSize(int paramInt1, int paramInt2)
    {
        if ((supportsFisheye()) && (this.player != null) && (this.player.fecPlayer != null))
        {
            if (this.correctMode == 0) {
                for (int k = 0; k < 4; k++) {
                    this.player.fecPlayer.setSurfaceSize(k, paramInt1, paramInt2);
                }
            } else {
                this.player.fecPlayer.setSurfaceSize(0, paramInt1, paramInt2);
            }
        }
    }

	/**
	 * The first chosen item fills this tile: the first camera if there are any cameras, otherwise
	 * the first local channel. Then screens is sorted by index and the remaining items go, cameras
	 * before local channels, to empty visible tiles in order. For example, two cameras and one
	 * channel with three empty visible tiles after this one: camera 1 goes to the next tile, the
	 * channel to the one after, and the last stays empty.
	 */
	@Override
	public final void onSelected(List<CameraInfoEx> cameraList, ArrayList<MemoryChannel> localList) {
		List<RealPlayerControl> screens = this.activity.screens;
		int screenNum = screens.size();
        if (screenNum > 0) {
            if (cameraList.size() > 0) {
                CameraInfoEx cameraInfo = cameraList.get(0);
                DeviceInfoEx deviceInfo = null;
                if (cameraInfo != null) {
                    deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
                }
                // An unknown camera or device returns early, before anything plays and before
                // refreshControls.
                if (cameraInfo == null || deviceInfo == null) {
                    return;
                }
                setDevices(cameraInfo, deviceInfo);
            } else {
            	// With no cameras selected, localList must hold at least one entry.
            	MemoryChannel channel = localList.get(0);
                LocalDevice localDevice = LocalDeviceManager3.getInstance().getDeviceById(channel.deviceId);
                LocalChannel lc = localDevice.findChannel(channel.channelType, channel.channelNo);

                LiveViewController controller = new LiveViewController(this.activity, this.screenLayout, this.layoutGroup);
                controller.bindChannel(localDevice, lc);
                this.localControl = controller;
            }

            // playPending is cleared so play is not refused by an earlier failure or lock.
            this.playPending = false;
            this.play(null);

            // Sorts activity.screens in place, so the activity's list order changes too.
            this.quickSortByScreen(screens, 0, screens.size() - 1);
            for (int i = 0; i < screens.size(); i++) {
                Log.i("quickSort", "" + screens.get(i).screenLayout.getScreenIndex());
            }

            // Remaining selections go to empty visible screens; hidden screens already showing a selection are released
            int m = 1;
            for (int i = 0; i < screenNum; i++) {
                RealPlayerControl ctr = screens.get(i);
                // A tile counts as occupied when it has a bound camera and device, or a local
                // controller. Empty visible tiles fall to the else-branch below.
                if ((ctr.cameraInfo != null && ctr.deviceInfo != null) || ctr.hasLocalChannel()) {
                    if (ctr.screenLayout.getVisibility() != View.VISIBLE) {
                        for (int j = 0; j < cameraList.size(); j++) {
                            CameraInfoEx cameraInfo = cameraList.get(j);
                            if (ctr.cameraInfo != null && ctr.cameraInfo.getCameraId().equals(cameraInfo.getCameraId())) {
                                ctr.release();
                            }
                        }
                        for (int j = 0; j < localList.size(); j++) {
                            MemoryChannel channel = localList.get(j);
                            if (ctr.hasLocalChannel()) {
                                BaseChannel ch = ctr.localControl.channel;
                                LocalChannel lc = LocalDeviceManager3.getInstance().getDeviceById(channel.deviceId).findChannel(channel.channelType, channel.channelNo);

                                boolean isSame = lc.channelNumber == ch.channelNumber &&
                                        lc.channelIndex == ch.channelIndex &&
                                        lc.channelId == ch.channelId;
                                if (isSame) {
                                    ctr.release();
                                }
                            }
                        }
                    }
                } else if (cameraList.size() + localList.size() > m && ctr.screenLayout.getVisibility() == View.VISIBLE) {
                    // m indexes the combined selection with cameras first, so once m passes the
                    // last camera, m minus the camera count gives the local-channel index.
                    if (cameraList.size() <= m) {
                        MemoryChannel channel = localList.get(m - cameraList.size());
                        LocalDevice localDevice = LocalDeviceManager3.getInstance().getDeviceById(channel.deviceId);
                        LocalChannel lc = localDevice.findChannel(channel.channelType, channel.channelNo);

                        LiveViewController controller = new LiveViewController(this.activity, ctr.screenLayout, this.layoutGroup);
                        controller.bindChannel(localDevice, lc);
                        ctr.localControl = controller;
                    } else {
                        CameraInfoEx cameraInfo = cameraList.get(m);
                        DeviceInfoEx deviceInfo = null;
                        if (cameraInfo != null) {
                            deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
                        }
                        ctr.setDevices(cameraInfo, deviceInfo);
                    }
                    ctr.playPending = false;
                    ctr.play(null);
                    int screenIndex = ctr.screenLayout.getScreenIndex();
                    if (screenIndex == (this.activity.frameLayout != null ? this.activity.frameLayout.getSelectedIndex() : -1)) {
                        ctr.setDevices(this.cameraInfo, this.deviceInfo);
                        this.activity.refreshQualityButton();
                    }
                    // m advances only when a tile was actually filled, so items are never skipped.
                    m++;
                }
            }
        }

        this.activity.refreshControls();
	}

	/**
	 * Sorts by ascending screen index using a last-element pivot partition. It recurses on the
	 * left part and loops on the right. Example: indices [2,0,1] with pivot 1; j=1 moves 0 to the
	 * front, giving [0,2,1]; the pivot swaps into slot 1, giving [0,1,2]; mid is 1, the left part
	 * has one element and the right part ends the loop.
	 */
	private void quickSortByScreen(List<RealPlayerControl> screens, int start, int end) {
		while (screens != null && end - start + 1 >= 2) {
	        int key = screens.get(end).screenLayout.getScreenIndex();
        	int k = start - 1;
        	for (int j = start; j < end; j++) {
        		if (screens.get(j).screenLayout.getScreenIndex() < key) {
        			k++;
        			if (k != j) {
        				Collections.swap(screens, k, j);
        			}
        		}
        	}
        	if (k + 1 != end) {
        		Collections.swap(screens, k + 1, end);
        	}
        	int mid = k + 1;
	        if (mid == start) {
	            start = mid + 1;
	            continue;
	        }
	        if (mid == end) {
	            end = mid - 1;
	            continue;
	        }
	        quickSortByScreen(screens, start, mid - 1);
	        start = mid + 1;
		}
	}

    public final boolean hasLocalChannel()
    {
        return this.localControl != null;
    }

    /**
     * The first argument picks a direction 0 to 3 and the second is a status code. Code 0 with a
     * direction places a blinking arrow at the matching edge. A nonzero code shows the limit bar
     * for that edge. Both forms start the three-tick blink through message 204. Direction -1 with
     * code 0 hides the indicator and cancels the blink.
     */
    public final void showPtzIndicator(int paramInt1, int paramInt2)
    {
        if ((paramInt1 != -1) && (paramInt2 == 0))
        {
            // The current params are copied, so the arrow keeps its size and only its gravity
            // changes.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(this.ptzDirectionView.getLayoutParams());
            switch (paramInt1)
            {
            case 0:
                this.ptzDirectionView.setBackgroundResource(R.drawable.up_twinkle);
                // 49 is TOP|CENTER_HORIZONTAL, 81 is BOTTOM|CENTER_HORIZONTAL, 19 is
                // CENTER_VERTICAL|LEFT and 21 is CENTER_VERTICAL|RIGHT.
                localLayoutParams.gravity = 49;
                this.ptzDirectionView.setLayoutParams(localLayoutParams);
                break;
            case 1:
                this.ptzDirectionView.setBackgroundResource(R.drawable.down_twinkle);
                localLayoutParams.gravity = 81;
                this.ptzDirectionView.setLayoutParams(localLayoutParams);
                break;
            case 2:
                this.ptzDirectionView.setBackgroundResource(R.drawable.left_twinkle);
                localLayoutParams.gravity = 19;
                this.ptzDirectionView.setLayoutParams(localLayoutParams);
                break;
            case 3:
                this.ptzDirectionView.setBackgroundResource(R.drawable.right_twinkle);
                localLayoutParams.gravity = 21;
                this.ptzDirectionView.setLayoutParams(localLayoutParams);
                break;
            default:
                break;
            }
            this.ptzDirectionView.setVisibility(View.VISIBLE);
            this.handler.removeMessages(204);
            Message localMessage = new Message();
            localMessage.what = 204;
            localMessage.arg1 = 1;
            this.handler.sendMessageDelayed(localMessage, 500L);
        }
        else if (paramInt2 != 0)
        {
            // The four codes select the top, bottom, left and right limit images. Any other
            // nonzero code keeps the current image but still shows and blinks it.
            switch (paramInt2)
            {
            case 380515:
            {
                // Horizontal edges stretch the bar across the full width; the left and right cases
                // below stretch it over the full height instead.
                FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-1, -2);
                this.ptzDirectionView.setBackgroundResource(R.drawable.ptz_top_limit);
                localLayoutParams3.gravity = 49;
                this.ptzDirectionView.setLayoutParams(localLayoutParams3);
                break;
            }
            case 380516:
            {
                FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                this.ptzDirectionView.setBackgroundResource(R.drawable.ptz_bottom_limit);
                localLayoutParams2.gravity = 81;
                this.ptzDirectionView.setLayoutParams(localLayoutParams2);
                break;
            }
            case 380517:
            {
                FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(-2, -1);
                this.ptzDirectionView.setBackgroundResource(R.drawable.ptz_left_limit);
                localLayoutParams1.gravity = 19;
                this.ptzDirectionView.setLayoutParams(localLayoutParams1);
                break;
            }
            case 380518:
            {
                FrameLayout.LayoutParams localLayoutParams4 = new FrameLayout.LayoutParams(-2, -1);
                this.ptzDirectionView.setBackgroundResource(R.drawable.ptz_right_limit);
                localLayoutParams4.gravity = 21;
                this.ptzDirectionView.setLayoutParams(localLayoutParams4);
                break;
            }
            default:
                break;
            }
            this.ptzDirectionView.setVisibility(View.VISIBLE);
            this.handler.removeMessages(204);
            Message localMessage = new Message();
            localMessage.what = 204;
            localMessage.arg1 = 1;
            this.handler.sendMessageDelayed(localMessage, 500L);
        }
        else
        {
            this.ptzDirectionView.setVisibility(View.GONE);
            this.handler.removeMessages(204);
        }
    }

    /**
     * A local channel resets its window zoom and clears the command sender's zoom region. A cloud
     * stream clears the display region, logs any SDK exception, and resets the zoom text to "1.0X"
     * while hiding it.
     */
    public final void resetZoom()
    {
        if (hasLocalChannel())
        {
            LiveViewController localController = this.localControl;
            localController.playWindow.setZoomRatio(1.0F);
            localController.cmdSender.setZoomRegion(localController.playWindow.surfaceView, false, null, null);
        }
        else if (this.player != null)
        {
            try
            {
                this.player.setDisplayRegion(false, null, null);
            }
            catch (PlaySDKException localPlaySDKException)
            {
                localPlaySDKException.printStackTrace();
            }
            catch (InnerException localInnerException)
            {
                localInnerException.printStackTrace();
            }
            catch (BaseException localBaseException)
            {
                localBaseException.printStackTrace();
            }
            this.scale = 1.0F;
            String str = String.valueOf(this.scale);
            // At most three characters of the value are kept: 1.0 shows "1.0X", 2.5 shows "2.5X",
            // and 1.25 shows "1.2X".
            this.scaleText.setText(str.subSequence(0, Math.min(3, str.length())) + "X");
            this.scaleText.setVisibility(View.INVISIBLE);
        }
    }

    private void cancelLimitTimer()
    {
        if (this.limitTimer != null)
        {
            this.limitTimer.cancel();
            this.limitTimer = null;
        }
        if (this.limitTask != null)
        {
            this.limitTask.cancel();
            this.limitTask = null;
        }
        // The prompt is hidden even when no timer was running.
        this.limitLayout.setVisibility(View.GONE);
    }

    /**
     * Arms the limit only when the device has a positive playLimitSeconds and the player's play
     * type is 3 or 5. A new call replaces any earlier timer. For example, 300 seconds schedules
     * showLimitCountdown after 300000 ms.
     */
    final void startLimitTimer(DeviceInfoEx paramDeviceInfoEx, RealPlayerManager paramRealPlayerManager)
    {
        if ((paramDeviceInfoEx != null) && (paramRealPlayerManager != null) && (paramDeviceInfoEx.playLimitSeconds > 0) && ((3 == paramRealPlayerManager.getRealPlayType()) || (5 == paramRealPlayerManager.getRealPlayType())))
        {
            cancelLimitTimer();
            this.limitTimer = new Timer();
            this.limitTask = new TimerTask()
            {
                public final void run()
                {
                    if (!RealPlayerControl.this.activity.isFinishing()) {
                        RealPlayerControl.this.activity.runOnUiThread(new Runnable()
                        {
                            public final void run()
                            {
                                RealPlayerControl.this.showLimitCountdown();
                            }
                        });
                    }
                }
            };
            this.limitTimer.schedule(this.limitTask, paramDeviceInfoEx.playLimitSeconds * 1000);
        }
    }

    /**
     * Leaves limitLayout as it is; callers hide it themselves when needed.
     */
    final void cancelCountdown()
    {
        if (this.countdownTimer != null)
        {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        if (this.countdownTask != null)
        {
            this.countdownTask.cancel();
            this.countdownTask = null;
        }
    }

    /**
     * The text is stored before status 1 switches the tile to the play-fail icon.
     */
    private void showPlayFailure(String paramString)
    {
        this.failureText.setText(paramString);
        setStatus(1);
    }

    /**
     * Status 4 shows the text and hides the icon, so the tile offers no tap target.
     */
    public final void showDeviceNotExist()
    {
        this.failureText.setText(this.activity.getString(R.string.realplay_fail_device_not_exist));
        setStatus(4);
    }

    /**
     * paramString is a password typed in the dialog, or null. A local channel starts its own live
     * view, while a camera goes through playStream with the password dialog enabled.
     */
    public final void play(String paramString)
    {
        LogUtil.debug("RealPlayerControl", "" + this.screenLayout.getScreenIndex());
        if (this.playPending) {
            return;
        }
        if (hasLocalChannel())
        {
            this.localControl.startLiveView();
            return;
        }
        playStream(paramString, true);
    }

    /**
     * Refuses while starting or playing, or without a camera and device. An offline camera shows
     * the device-not-exist text. Without network only a toast appears and the state stays
     * unchanged. Otherwise the tile enters state 1 and a new player starts; the result arrives
     * later as handler messages.
     */
    public final void playStream(String paramString, boolean paramBoolean)
    {
        if ((this.playState == 1) || (this.playState == 3) || (this.cameraInfo == null) || (this.deviceInfo == null)) {
            return;
        }
        if (!this.cameraInfo.isOnline())
        {
            if (this.listener != null) {
                this.listener.onStopScreen(this.screenLayout.getScreenIndex());
            }
            showDeviceNotExist();
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this.activity))
        {
            Utils.showToast(this.activity, R.string.realplay_play_fail_becauseof_network);
            return;
        }
        this.scale = 1.0F;
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.controlLayout.setVisibility(View.GONE);
        this.scaleText.setVisibility(View.INVISIBLE);
        this.playOnStart = paramBoolean;
        this.playState = 1;
        this.activity.refreshPlayAllButtons();
        if (this.listener != null) {
            this.listener.onScreenSelected(this.screenLayout.getScreenIndex());
        }
        this.player = new RealPlayerManager(this.activity, (this.deviceInfo != null) && (this.deviceInfo.getCapability("support_fisheye_mode") == 1));
        if (this.player != null)
        {
            int j = 0;
            // Counts tiles already in state 3; this tile is never among them because of the guard,
            // so two playing tiles give a window count of 3.
            for (RealPlayerControl control : this.activity.screens) {
                j = (control != null && control.playState == 3) ? j + 1 : j;
            }
            int k = this.layoutGroup.getDefaultMode();
            this.player.playerBase.setPlayModeAndWindow(k, j + 1);
        }
        this.player.setHandler(this.handler);
        this.player.setCameraInfo(this.cameraInfo, this.deviceInfo);
        this.player.setPlaySurface(this.surfaceHolder);
        // Sound starts open only for the selected tile with sound enabled; handlePlayStart adjusts
        // it again once video arrives.
        if ((this.screenLayout.getScreenIndex() == this.layoutGroup.getSelectedIndex()) && (AppConfig.getInstance().soundEnabled)) {
            this.player.setSoundOpen(true);
        } else {
            this.player.setSoundOpen(false);
        }
        if ((supportsFisheye()) && (this.player != null) && (this.player.fecPlayer != null)) {
            this.player.fecPlayer.setSurfaceHolder(0, this.surfaceHolder);
        }
        this.playerHelper.startRealPlay(this.player, paramString, false);
    }

    /**
     * A local channel stops its own view. An already stopped tile returns. Timers are stopped even
     * when no player exists. Otherwise a cover is saved unless disabled, the last frame becomes
     * the background, state moves to 2, the player loses its surface and stops, the play icon
     * shows, and any recording stops.
     */
    public final void stopPlay()
    {
        if (hasLocalChannel())
        {
            this.localControl.stopLiveView();
            return;
        }
        if (this.playState == 2) {
            return;
        }
        stopTimers();
        if ((this.player == null) || (this.deviceInfo == null) || (this.cameraInfo == null)) {
            return;
        }
        try
        {
            // The frame is taken before the stream is stopped below. Any exception here is only
            // logged, so the stop always proceeds.
            Bitmap localBitmap = this.player.getPicture();
            RealPlayerHelper localRealPlayerHelper = this.playerHelper;
            RealPlayerManager localRealPlayerManager = this.player;
            if (localRealPlayerManager != null)
            {
                CameraInfoEx localCameraInfo = localRealPlayerManager.cameraInfo;
                if (!localCameraInfo.disableCover)
                {
                    RealPlayerHelper.SaveCoverTask localTask = new RealPlayerHelper.SaveCoverTask(localRealPlayerHelper, localRealPlayerManager, localCameraInfo);
                    LogUtil.info("RealPlayerHelper", "executorService.submit ret:" + localRealPlayerHelper.executor.submit(localTask));
                }
            }
            if (localBitmap != null) {
                this.backgroundView.setImageBitmap(localBitmap);
            }
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
        }
        if (this.listener != null) {
            this.listener.onStopScreen(this.screenLayout.getScreenIndex());
        }
        this.playState = 2;
        this.activity.refreshPlayAllButtons();
        this.player.setPlaySurface((SurfaceHolder)null);
        this.playerHelper.stopRealPlay(this.player, false);
        setStatus(3);
        if (this.captureView.getTag() != null) {
            stopRecord();
        }
        // When the selected tile was in four-tile mode 0, the single layout returns with fec mode
        // 24 and every operate view visible again.
        if ((this.activity instanceof MultiRealPlayActivity) && (this.correctMode == 0) && (this.screenLayout.getScreenIndex() == this.layoutGroup.getSelectedIndex()))
        {
            this.layoutGroup.setSelectView(this.layoutGroup.getSelectedIndex());
            for (int i = 0; i < this.layoutGroup.getChildCount(); i++)
            {
                View localView = this.layoutGroup.getChildAt(i).findViewById(R.id.single_preview_operate);
                if (localView.getVisibility() != View.VISIBLE) {
                    localView.setVisibility(View.VISIBLE);
                }
            }
            this.layoutGroup.setDefaultMode(1);
            this.layoutGroup.setFecMode(24);
            refreshControlStatus();
            this.activity.opControl.updateFecLayout();
        }
    }

    public final void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
    {
        LogUtil.info("RealPlayerControl", "surfaceChanged = " + this.screenLayout.getScreenIndex());
        // Forwards the new width and height to the fec surfaces; non-fisheye tiles ignore it.
        setFecSurfaceSize(paramInt2, paramInt3);
    }

    public final void surfaceCreated(SurfaceHolder paramSurfaceHolder)
    {
        LogUtil.info("RealPlayerControl", "surfaceCreated = " + this.screenLayout.getScreenIndex());
        // Stored even when no player exists yet, so the next playStream hands this holder to the
        // new player.
        this.surfaceHolder = paramSurfaceHolder;
        if (this.player == null) {
        	return;
        }
        // Non-fisheye streams use only the plain play surface. In correction modes the plain
        // surface is attached only before playing, fec surface 0 always, and fec resumes if
        // already playing. Mode -1 attaches the plain surface and detaches fec.
        if ((!supportsFisheye()) || (this.player.fecPlayer == null)) {
            this.player.setPlaySurface(paramSurfaceHolder);
        } else if (this.correctMode != -1) {
            if (this.playState != 3) {
                this.player.setPlaySurface(paramSurfaceHolder);
            }
            this.player.fecPlayer.setSurfaceHolder(0, this.surfaceHolder);
            if (this.playState == 3) {
                this.player.fecPlayer.resumeFec();
            }
        } else {
            this.player.setPlaySurface(paramSurfaceHolder);
            this.player.fecPlayer.setSurfaceHolder(0, null);
        }
    }

    public final void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
    {
        LogUtil.info("RealPlayerControl", "surfaceDestroyed = " + this.screenLayout.getScreenIndex());
        // The player loses the surface before it is destroyed, and fec surface 0 is detached too.
        if (this.player != null) {
            this.player.setPlaySurface((SurfaceHolder)null);
        }
        if ((!supportsFisheye()) || (this.player == null) || (this.player.fecPlayer == null)) {
            this.surfaceHolder = null;
            return;
        }
        this.player.fecPlayer.setSurfaceHolder(0, null);
        this.surfaceHolder = null;
    }

    /**
     * Builds a dialog that the back key cannot dismiss, with input capped at 16 characters. The
     * forgot link shows only when the device reports support_remote_auth_randcode as 1 and no key
     * has been fetched yet. It opens the verify-code screen with request code 35 and this tile's
     * screen index.
     */
    private void showPasswordDialog(int paramInt1, int paramInt2, int paramInt3)
    {
        this.passwordDialogShowing = true;
        View localView = LayoutInflater.from(this.activity).inflate(R.layout.password_error_layout, null);
        this.passwordInput = ((EditText)localView.findViewById(R.id.new_password));
        this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView localTextView1 = (TextView)localView.findViewById(R.id.message1);
        TextView localTextView2 = (TextView)localView.findViewById(R.id.message2);
        TextView localTextView3 = (TextView)localView.findViewById(R.id.forget_pwd);
        if (this.deviceInfo.getCapability("support_remote_auth_randcode") != 1) {
            localTextView3.setVisibility(View.GONE);
        } else if (this.verifyCodeRequested) {
            localTextView3.setVisibility(View.GONE);
        } else {
            localTextView3.setVisibility(View.VISIBLE);
        }
        if (paramInt2 != 0) {
            localTextView1.setText(paramInt2);
        } else {
            localTextView1.setVisibility(View.GONE);
        }
        if (paramInt3 != 0) {
            localTextView2.setText(paramInt3);
        } else {
            localTextView2.setVisibility(View.GONE);
        }
        if (!this.verifyCodeRequested) {
            localTextView1.setText(paramInt2);
        } else {
            localTextView1.setText(R.string.parse_pwd_failure);
        }
        localTextView3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
                RealPlayerControl.this.activity.startActivityForResult(new Intent(RealPlayerControl.this.activity, DeviceVerifyCodeActivity.class).putExtra("com.videogo.EXTRA_DEVICE_ID", RealPlayerControl.this.deviceInfo.getDeviceId()).putExtra("screen_index", RealPlayerControl.this.screenLayout.getScreenIndex()), 35);
                RealPlayerControl.this.activity.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
            }
        });
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
        localBuilder.setCancelable(false);
        if (paramInt1 != 0) {
            localBuilder.setTitle(paramInt1);
        }
        localBuilder.setView(localView);
        // The button labelled cancel only clears the flags. The one labelled confirm retries play
        // with the typed text.
        localBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
                if (RealPlayerControl.this.verifyCodeRequested) {
                    RealPlayerControl.this.verifyCodeRequested = false;
                }
                RealPlayerControl.this.passwordDialogShowing = false;
            }
        });
        localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface paramAnonymousDialogInterface)
            {
                if (RealPlayerControl.this.verifyCodeRequested) {
                    RealPlayerControl.this.verifyCodeRequested = false;
                }
                RealPlayerControl.this.passwordDialogShowing = false;
            }
        });
        localBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
            {
                RealPlayerControl.this.playPending = false;
                // playPending must be cleared first, or play would return at once. The typed text
                // is passed as the password.
                RealPlayerControl.this.play(RealPlayerControl.this.passwordInput.getText().toString());
                RealPlayerControl.this.passwordDialogShowing = false;
            }
        });
        if (!this.verifyCodeRequested) {
            localBuilder.setTitle(paramInt1);
        }
        localBuilder.show();
    }

    /** The key that Forget password brought back fills the open password dialog, shown and locked. */
    public final void takeEncryptKey(String key)
    {
        this.verifyCodeRequested = true;
        this.passwordInput.setText(key);
        // Replaces the field's transformation, so the fetched key is shown as plain text and
        // cannot be edited.
        this.passwordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        this.passwordInput.setEnabled(false);
    }

     /**
      * The limit button hides the prompt and re-arms the full limit. The status icon opens the
      * camera picker on an empty tile, or retries play for the fail, lock and play icons. The
      * capture thumbnail stops every tile and opens the images screen.
      */
     public final void onClick(View view)
    {
        Intent intent;
         switch (view.getId())
        {
        case R.id.limit_btn:
            this.limitLayout.setVisibility(View.GONE);
            this.cancelCountdown();
            this.startLimitTimer(deviceInfo, player);
            break;
        case R.id.control_status_tv:
            switch ((Integer)this.controlStatusText.getTag())
            {
            case 0:
                // Sound is closed before the selection moves to this tile and reopened after it.
                this.activity.closeCurrentSound();
                this.layoutGroup.setSelectView(this.screenLayout.getScreenIndex());
                this.activity.refreshControls();
            	this.activity.opControl.closePanels();
                this.activity.openCurrentSound();
                View localView1 = this.activity.findViewById(R.id.title_layout);
                View localView2 = this.activity.findViewById(R.id.multi_play_control_layout);
                RelativeLayout localRelativeLayout = (RelativeLayout)this.activity.findViewById(R.id.main_layout);
                // The popup's top offset is the title bar height plus the control bar height.
                this.cameraPopup = new SelectedCameraPopup(this.activity, localRelativeLayout, this.activity.getVisibleCameras(), this.activity.getVisibleLocalChannels(), localView1.getHeight() + localView2.getHeight());
                this.cameraPopup.selectListener = this;
                return;
            case 1:
            case 2:
            case 3:
            	// Tags 1 to 3 all retry the same way: clear the pending flag, select this tile and
            	// play without a password.
            	playPending = false;
                this.layoutGroup.setSelectView(this.screenLayout.getScreenIndex());
                this.activity.refreshControls();
            	play(null);
                this.layoutGroup.layoutScreens();
            	return;
            default:
                return;
            }
        case R.id.realplay_capture_iv:
        	// -1 matches no screen index, so every tile is stopped.
        	this.activity.stopOthers(-1);
            intent = new Intent(this.activity, ImagesManagerActivity.class);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
            intent.setFlags(67108864);
            this.activity.startActivity(intent);
            this.captureView.setImageURI(null);
            this.captureView.setVisibility(View.GONE);
            removeWatermark();
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing when no watermark is attached.
     */
    private void removeWatermark()
    {
        if ((this.watermarkView == null) || (this.screenLayout == null)) {
            return;
        }
        this.screenLayout.removeView(this.watermarkView);
        this.watermarkView = null;
    }

    /**
     * Stops the current stream the way stopPlay does, but without keeping a cover, then at once
     * starts a new one with no password. The stop block sets playState to 2, and that is what lets
     * the start block below pass its guard.
     */
    public final void restartPlay()
    {
        stopTimers();
        if ((this.player != null) && (this.deviceInfo != null) && (this.cameraInfo != null))
        {
            if (this.listener != null) {
                this.listener.onStopScreen(this.screenLayout.getScreenIndex());
            }
            this.playState = 2;
            this.player.setPlaySurface((SurfaceHolder) null);
            this.playerHelper.stopRealPlay(this.player, false);
            setStatus(3);
            if (this.captureView.getTag() != null) {
                stopRecord();
            }
            // Unlike stopPlay, a four-tile mode 0 layout is reset here whether or not this tile is
            // selected.
            if (this.correctMode == 0)
            {
                for (int k = 0; k < this.layoutGroup.getChildCount(); k++)
                {
                    View localView = this.layoutGroup.getChildAt(k).findViewById(R.id.single_preview_operate);
                    if (localView.getVisibility() != View.VISIBLE) {
                        localView.setVisibility(View.VISIBLE);
                    }
                }
                this.layoutGroup.setDefaultMode(1);
                this.layoutGroup.setFecMode(24);
                this.layoutGroup.setSelectView(this.layoutGroup.getSelectedIndex());
                this.activity.opControl.updateFecLayout();
                refreshControlStatus();
            }
        }
        // This repeats playStream's checks, but its two failure outcomes leave playPending as it
        // was.
        if ((this.playState != 1) && (this.playState != 3) && (this.cameraInfo != null) && (this.deviceInfo != null))
        {
            if (!this.cameraInfo.isOnline())
            {
                if (this.listener != null) {
                    this.listener.onStopScreen(this.screenLayout.getScreenIndex());
                }
                showDeviceNotExist();
            }
            else if (!ConnectionDetector.isNetworkAvailable(this.activity))
            {
                Utils.showToast(this.activity, R.string.realplay_play_fail_becauseof_network);
            }
            else
            {
                this.scale = 1.0F;
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.controlLayout.setVisibility(View.GONE);
                this.scaleText.setVisibility(View.INVISIBLE);
                this.playState = 1;
                if (this.listener != null) {
                    this.listener.onScreenSelected(this.screenLayout.getScreenIndex());
                }
                boolean bool = false;
                if ((this.deviceInfo != null) && (1 == this.deviceInfo.getCapability("support_fisheye_mode"))) {
                    bool = true;
                }
                this.player = new RealPlayerManager(this.activity, bool);
                this.player.setHandler(this.handler);
                this.player.setCameraInfo(this.cameraInfo, this.deviceInfo);
                this.player.setPlaySurface(this.surfaceHolder);
                if ((this.screenLayout.getScreenIndex() == this.layoutGroup.getSelectedIndex()) && (AppConfig.getInstance().soundEnabled)) {
                    this.player.setSoundOpen(true);
                } else {
                    this.player.setSoundOpen(false);
                }
                this.playerHelper.startRealPlay(this.player, null, false);
                // Cleared only after a start was issued, so offline and no-network outcomes keep
                // any earlier pending flag.
                this.playPending = false;
            }
        }
    }

    /**
     * Only while playing: the current frame is put into replaceView, and 100 ms later the player's
     * surface is detached. The Handler is created on the calling thread, so that thread needs a
     * looper. restoreFrame undoes this.
     */
    public final synchronized void freezeFrame()
    {
        if ((this.player != null) && (this.playState == 3))
        {
            Bitmap localBitmap;
            try
            {
                localBitmap = this.player.getPicture();
            }
            catch (BaseException localBaseException)
            {
                localBaseException.printStackTrace();
                localBitmap = null;
            }
            if ((localBitmap != null) && (this.replaceView != null))
            {
                this.replaceView.setVisibility(View.VISIBLE);
                this.replaceView.setImageBitmap(localBitmap);
            }
            if (this.player != null) {
                new Handler().postDelayed(new Runnable()
                {
                    public final void run()
                    {
                        RealPlayerControl.this.player.playerBase.setSurfaceNull();
                    }
                }, 100L);
            }
        }
    }

    /**
     * Reattaches the surface at once and hides the still 100 ms later, so the still covers the gap
     * until frames resume.
     */
    public final synchronized void restoreFrame()
    {
        if (this.player != null) {
            this.player.playerBase.recoverSurface();
        }
        if (this.replaceView != null) {
            new Handler().postDelayed(new Runnable()
            {
                public final void run()
                {
                    RealPlayerControl.this.replaceView.setVisibility(View.GONE);
                }
            }, 100L);
        }
    }

    /**
     * playPending is set before stopPlay so nothing restarts this screen automatically. stopPlay
     * leaves status 3; the switch below replaces it with the matching failure status.
     */
    private void handlePlayFail(int paramInt1)
    {
        LogUtil.debug("RealPlayerControl", "handlePlayFail:" + paramInt1);
        this.playPending = true;
        this.scale = 1.0F;
        this.scaleText.setVisibility(View.INVISIBLE);
        stopPlay();
        // The code is recorded on the player that stopPlay just stopped.
        if (this.player != null) {
            this.player.playerBase.setReportErrorCode(paramInt1);
        }
        // Session and terminal codes hand off to ActivityUtils and return before the refresh
        // below. Password codes reopen the dialog and also return. The rest show a failure text;
        // the default case appends the raw code, so code 12345 shows the play-fail text followed
        // by 12345.
        switch (paramInt1)
        {
        case 99997:
        case 380146:
            ActivityUtils.handleSessionError(this.activity);
            return;
        case 102003:
        case 340404:
        case 380121:
            showPlayFailure(this.activity.getString(R.string.realplay_fail_device_not_exist));
            break;
        case 102004:
            showPlayFailure(this.activity.getString(R.string.realplay_fail_connect_device));
            break;
        case 106002:
        case 380128:
            ActivityUtils.handleTerminalException(this.activity, null);
            return;
        case 245411:
            String str = this.activity.getString(R.string.hc_terminal_result_desc_two);
            this.failureText.setText(str);
            // Status 5, unlike status 1, shows failureText and hides the retry icon.
            setStatus(5);
            break;
        case 330001:
        case 330002:
            // shareStatus 2 or 5 selects the shared-camera wording, as in the 340411 case below.
            if ((this.cameraInfo != null) && ((this.cameraInfo.shareStatus == 2) || (this.cameraInfo.shareStatus == 5)))
            {
                showPasswordDialog(R.string.realplay_encrypt_password_error_title, R.string.realplay_password_error_message4, 0);
                return;
            }
            showPasswordDialog(R.string.realplay_password_error_title, R.string.realplay_password_error_message3, R.string.realplay_password_error_message1);
            return;
        case 330005:
        case 330426:
        case 340005:
        case 340410:
        case 380045:
            showPlayFailure(this.activity.getString(R.string.remoteplayback_over_link));
            break;
        case 330409:
        case 340409:
            showPlayFailure(this.activity.getString(R.string.realplay_set_fail_status));
            break;
        case 340411:
            showPlayFailure((this.cameraInfo != null) && ((this.cameraInfo.shareStatus == 2) || (this.cameraInfo.shareStatus == 5))
                    ? this.activity.getString(R.string.realplay_share_no_permission)
                    : this.activity.getString(R.string.realplay_no_permission));
            break;
        case 340454:
            showPlayFailure(this.activity.getString(R.string.realplay_share_time_over));
            break;
        case 400003:
            showDeviceNotExist();
            break;
        default:
            showPlayFailure(this.activity.getString(R.string.realplay_play_fail) + paramInt1);
            break;
        }
        // Only the listed codes trigger a device refresh. It runs on a new plain thread and may
        // replace deviceInfo from off the UI thread.
        if ((this.cameraInfo != null) && ((paramInt1 == 381102) || (paramInt1 == 102003) || (paramInt1 == 340404) || (paramInt1 == 340302) || (paramInt1 == 380121) || (paramInt1 == 380045) || (paramInt1 == 340015)))
        {
            // Refresh the device info in the background
            new Thread()
            {
                public final void run()
                {
                    // cameraInfo is read again on the thread, since release can null it between
                    // start and run.
                    if ((RealPlayerControl.this.cameraInfo != null) && (!TextUtils.isEmpty(RealPlayerControl.this.cameraInfo.getDeviceSerial()))) {
                        try
                        {
                            CameraMgtCtrl.refreshDeviceInfo(RealPlayerControl.this.cameraInfo.getDeviceSerial());
                            DeviceInfoEx localDeviceInfoEx = DeviceManager2.getInstance().getDeviceBySerial(RealPlayerControl.this.cameraInfo.getDeviceSerial());
                            // deviceInfo is replaced only when the manager returns a device, so a
                            // failed lookup keeps the old one.
                            if (localDeviceInfoEx != null) {
                                RealPlayerControl.this.deviceInfo = localDeviceInfoEx;
                            }
                        }
                        catch (VideoGoNetSDKException localVideoGoNetSDKException)
                        {
                            localVideoGoNetSDKException.printStackTrace();
                        }
                        catch (ExtraException localExtraException)
                        {
                            localExtraException.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }
}
