/*
 * Runs the live preview of one camera channel through an EZMediaPlayer, turns the player's
 * callbacks into Handler messages and fills a RealPlayReportInfo for later reporting.
 * setCameraInfo must come before startPlay, which otherwise throws, and the normal path also needs
 * setPlaySurface; startPlay builds the player in createMediaPlayer, whose error and info listeners
 * then drive refreshTokens, restartPlayer and handlePlayFail. The aborted flag set by setAbort is
 * read by the listeners, the background token task and the start methods, which stop doing work
 * once it is set. stopPlay stops the player, moves its statistics into the report through
 * reportRootStatistics, and releases it. Messages go out as 102 (video shown, with width and
 * height), 103 (failure code), 112 (secret-key error) and 125 (starting or retrying).
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ezviz.player.EZFECMediaPlayer;
import com.ezviz.player.EZMediaPlayer;
import com.ezviz.statistics.DirectPreviewStatistics;
import com.ezviz.statistics.P2PPreviewStatistics;
import com.ezviz.statistics.PrivateStreamPreviewStatistics;
import com.ezviz.statistics.RootStatistics;
import com.ezviz.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZStreamClientException;
import com.videogo.exception.InnerException;
import com.videogo.report.realplay.RealPlayCasInfo;
import com.videogo.report.realplay.RealPlayInfo;
import com.videogo.report.realplay.RealPlayPreP2PInfo;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.report.realplay.RealPlayStreamInfo;
import com.videogo.util.BitmapUtils;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.MediaPlayer.PlayM4.Player;

public final class RealPlayer2 implements RealPlayControl {
    private CameraInfoEx cameraInfo = null;
    private AppManager playerManager = null;
    private CloudApi tokenManager = null;
    private DeviceInfoEx deviceInfo = null;
    private DeviceManager2 voiceTalkManager = null;
    private Context context = null;
    /**
     * When true, startPlay only builds the player and hands it to PreRealPlayHelper, with no
     * surface and no start, and stopPlay leaves that player alone.
     */
    private boolean preRealPlay = false;
    /**
     * Set only by setAbort and never cleared here; listeners, the token task, restartPlayer,
     * createMediaPlayer, startPlay and startRecord all check it.
     */
    private boolean aborted = false;
    /**
     * Target of sendMessage; while it is null, messages are logged and dropped.
     */
    private Handler handler = null;
    private RealPlayReportInfo reportInfo = null;
    /**
     * Replaced by each createMediaPlayer call and set back to null by a non-pre stopPlay, so every
     * use checks it for null first.
     */
    private EZMediaPlayer mediaPlayer = null;
    /**
     * The data listener writes forwarded stream bytes here only while this is non-null.
     */
    private FileOutputStream debugOutputStream = null;
    /**
     * Volatile because setPlaySurface can run without the lock that startPlay holds while it reads
     * this field.
     */
    private volatile SurfaceHolder playSurface = null;
    /**
     * Starts as true, so sound opens on MEDIA_INFO_PLAY_PREPARED unless setSoundOpen(false) or a
     * successful closeSound cleared it.
     */
    private boolean soundOpen = true;
    /**
     * Created on the first OSD read and then reused, so getOSDTime always hands back the same
     * Calendar instance.
     */
    private Calendar osdCalendar = null;
    /**
     * Holds 0, 1, 4, 5, 6 or 7; it is set by the info listener, and getPlayType turns it into a
     * label.
     */
    private int realPlayType = 0;
    /**
     * Allows one token refresh with restart per instance for codes 260007 and 260008; nothing here
     * resets it.
     */
    private boolean tokenRetried = false;
    /**
     * When set before startPlay, createMediaPlayer builds an EZFECMediaPlayer and passes it to
     * this control.
     */
    private FecControl fecPlayer = null;
    private EZMediaPlayer.OnErrorListener errorListener = null;
    private EZMediaPlayer.OnInfoListener infoListener = null;
    private EZMediaPlayer.OnStreamDataListener dataListener = null;
    private UserInfoManager streamSettings = null;
    private static boolean debugFlag = false;

    public RealPlayer2(Context context) {
        // Only the application context is kept; startPlay later casts it to Application for
        // PreRealPlayHelper.
        this.context = context.getApplicationContext();
        this.playerManager = AppManager.getInstance();
        this.tokenManager = CloudApi.getInstance();
        this.streamSettings = UserInfoManager.getInstance();
        this.voiceTalkManager = DeviceManager2.getInstance();
        // A fresh random UUID gives each RealPlayer2 instance its own report identity.
        this.reportInfo = new RealPlayReportInfo(UUID.randomUUID().toString());
        // The error listener returns true, or false for an error after setAbort, which it ignores.
        // An invalid token refreshes the tokens and restarts the player without reporting a
        // failure. A secret-key error is sent as message 112 and skips handlePlayFail, so
        // reportInfo.a() is not called for it.
        this.errorListener = new EZMediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(EZMediaPlayer mp, EZMediaPlayer.MediaError what, int extra) {
                if (RealPlayer2.this.aborted) {
                    return false;
                }
                LogUtil.debugLog("MediaPlayer-JAVA", String.valueOf(this) + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " onError error:" + what + ", detailErrorCode:" + extra);
                // Errors map to codes as follows: out of memory gives 269999, timeout gives
                // 260015, and other errors are converted from the detail code in extra.
                switch (what) {
                    case MEDIA_ERROR_OUTOF_MEMORY:
                        RealPlayer2.this.handlePlayFail(269999);
                        break;
                    case MEDIA_ERROR_TIMEOUT:
                        RealPlayer2.this.handlePlayFail(260015);
                        break;
                    case MEDIA_ERROR_INVALID_TOKEN:
                        RealPlayer2.this.refreshTokens(true);
                        break;
                    case MEDIA_ERROR_SECRET_KEY:
                        RealPlayer2.this.sendMessage(112, EZStreamClientException.convertErrorCode(extra), 0);
                        break;
                    default:
                        RealPlayer2.this.handlePlayFail(EZStreamClientException.convertErrorCode(extra));
                        break;
                }
                return true;
            }
        };
        // Events that arrive after setAbort return false and do nothing; every other event returns
        // true, including ones that need no handling.
        this.infoListener = new EZMediaPlayer.OnInfoListener() {
            @Override
            public final boolean onInfo(EZMediaPlayer mp, EZMediaPlayer.MediaInfo what) {
                boolean z = false;
                if (!RealPlayer2.this.aborted) {
                    LogUtil.debugLog("MediaPlayer-JAVA", String.valueOf(this) + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " onInfo info:" + what);
                    switch (what) {
                        // This is the first video-size event, which counts as playback success: it
                        // sets the play type, the display time and a result code of 0, and sends
                        // 102 with the video width and height.
                        case MEDIA_INFO_VIDEO_SIZE_CHANGED:
                            // The client type is mapped by toRealPlayType; for example client type
                            // 2 gives type 1, and a null player counts as client type 0, which
                            // gives 5.
                            RealPlayer2.this.realPlayType = RealPlayer2.toRealPlayType(RealPlayer2.this.mediaPlayer == null ? 0 : RealPlayer2.this.mediaPlayer.getClientType());
                            LogUtil.infoLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlaySuccess client type:" + RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            RealPlayer2.this.reportInfo.setDisplayTime();
                            if (RealPlayer2.this.deviceInfo != null) {
                                LogUtil.debugLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlaySuccess realPlayType:" + RealPlayer2.this.realPlayType + ", total time:" + RealPlayer2.this.reportInfo.durationMillis);
                                RealPlayer2.this.deviceInfo.setPlayType(RealPlayer2.this.realPlayType);
                            }
                            RealPlayer2.this.reportInfo.setResultCode(0);
                            RealPlayer2.this.sendMessage(102, mp.getVideoWidth(), mp.getVideoHeight());
                            return true;
                        // Each switch event sets a fixed type: inner direct 1, outer direct 4,
                        // private stream 5, P2P 6 and reverse 7. The new type is also copied to
                        // deviceInfo when it is present.
                        case MEDIA_INFO_SWITCH_TO_DIRECT_INNER:
                            RealPlayer2.this.realPlayType = 1;
                            new StringBuilder().append(RealPlayer2.this.getDeviceSerial()).append("/").append(RealPlayer2.this.getChannelNo()).append(" 取流切换：").append(RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            LogUtil.infoLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlayTypeSwitch " + what + " :" + RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            if (RealPlayer2.this.deviceInfo != null) {
                                // playedByP2P is true only in the P2P switch case, where the type
                                // is 6.
                                RealPlayer2.this.deviceInfo.playedByP2P = RealPlayer2.this.realPlayType == 6;
                                RealPlayer2.this.deviceInfo.setPlayType(RealPlayer2.this.realPlayType);
                                return true;
                            }
                            return true;
                        case MEDIA_INFO_SWITCH_TO_DIRECT_OUTER:
                            RealPlayer2.this.realPlayType = 4;
                            new StringBuilder().append(RealPlayer2.this.getDeviceSerial()).append("/").append(RealPlayer2.this.getChannelNo()).append(" 取流切换：").append(RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            LogUtil.infoLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlayTypeSwitch " + what + " :" + RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            if (RealPlayer2.this.deviceInfo != null) {
                                RealPlayer2.this.deviceInfo.playedByP2P = RealPlayer2.this.realPlayType == 6;
                                RealPlayer2.this.deviceInfo.setPlayType(RealPlayer2.this.realPlayType);
                                return true;
                            }
                            return true;
                        case MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM:
                            RealPlayer2.this.realPlayType = 5;
                            new StringBuilder().append(RealPlayer2.this.getDeviceSerial()).append("/").append(RealPlayer2.this.getChannelNo()).append(" 取流切换：").append(RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            LogUtil.infoLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlayTypeSwitch " + what + " :" + RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            if (RealPlayer2.this.deviceInfo != null) {
                                RealPlayer2.this.deviceInfo.playedByP2P = RealPlayer2.this.realPlayType == 6;
                                RealPlayer2.this.deviceInfo.setPlayType(RealPlayer2.this.realPlayType);
                                return true;
                            }
                            return true;
                        // The player asked for tokens, so they are refreshed without restarting
                        // the player that made the request.
                        case MEDIA_INFO_NEED_TOKENS:
                            RealPlayer2.this.refreshTokens(false);
                            return true;
                        // openSound still does nothing unless the player reports isPlaying and no
                        // voice talk is active.
                        case MEDIA_INFO_PLAY_PREPARED:
                            if (RealPlayer2.this.soundOpen) {
                                RealPlayer2.this.openSound();
                                return true;
                            }
                            return true;
                        case MEDIA_INFO_SWITCH_TO_P2P:
                            RealPlayer2.this.realPlayType = 6;
                            new StringBuilder().append(RealPlayer2.this.getDeviceSerial()).append("/").append(RealPlayer2.this.getChannelNo()).append(" 取流切换：").append(RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            LogUtil.infoLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlayTypeSwitch " + what + " :" + RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            if (RealPlayer2.this.deviceInfo != null) {
                                RealPlayer2.this.deviceInfo.playedByP2P = RealPlayer2.this.realPlayType == 6;
                                RealPlayer2.this.deviceInfo.setPlayType(RealPlayer2.this.realPlayType);
                                return true;
                            }
                            return true;
                        case MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE:
                            RealPlayer2.this.realPlayType = 7;
                            new StringBuilder().append(RealPlayer2.this.getDeviceSerial()).append("/").append(RealPlayer2.this.getChannelNo()).append(" 取流切换：").append(RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            LogUtil.infoLog("MediaPlayer-JAVA", RealPlayer2.this + ":" + RealPlayer2.this.getDeviceSerial() + "/" + RealPlayer2.this.getChannelNo() + " handlePlayTypeSwitch " + what + " :" + RealPlayer2.getPlayTypeDescription(RealPlayer2.this.realPlayType));
                            if (RealPlayer2.this.deviceInfo != null) {
                                RealPlayer2.this.deviceInfo.playedByP2P = RealPlayer2.this.realPlayType == 6;
                                RealPlayer2.this.deviceInfo.setPlayType(RealPlayer2.this.realPlayType);
                                return true;
                            }
                            return true;
                        // Sends the same 125 message that startPlay sends just before it starts
                        // the player.
                        case MEDIA_INFO_RETRY_PLAYING:
                            RealPlayer2.this.sendMessage(125, 0, 0);
                            return true;
                        default:
                            return true;
                    }
                }
                return z;
            }
        };
        this.dataListener = new EZMediaPlayer.OnStreamDataListener() {
            @Override
            public final void onDataCallBack(int dataProcessStatus, final byte[] data, final int length) {
                // Only data status values 1 and 2 are passed on; any other status is dropped.
                if (RealPlayer2.this.aborted || (dataProcessStatus != 1 && dataProcessStatus != 2)) {
                    return;
                }
                // The write runs on a named pool, so file I/O and flushing stay off the player's
                // callback thread.
                ThreadManager.getNamedPool("DEBUG_SAVE_STREAM_DATA").execute(new Runnable() {
                    @Override
                    public final void run() {
                        if (RealPlayer2.this.debugOutputStream != null) {
                            try {
                                RealPlayer2.this.debugOutputStream.write(data, 0, length);
                                RealPlayer2.this.debugOutputStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public final void setCameraInfo(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo) {
        // If either argument is null, the call is ignored and the earlier device, camera and
        // report fields stay as they were.
        if (deviceInfo == null || cameraInfo == null) {
            return;
        }
        this.cameraInfo = cameraInfo;
        this.deviceInfo = deviceInfo;
        // Copies identity and video level into the report here, so that a later report describes
        // this device and channel.
        this.reportInfo.deviceCount = this.deviceInfo.getDeviceNetType();
        this.reportInfo.serialNumber = this.cameraInfo.getDeviceSerial();
        this.reportInfo.channelNo = this.cameraInfo.getChannelNo();
        this.reportInfo.setVideoLevel(this.cameraInfo.getVideoLevel());
    }

    public final String getDeviceSerial() {
        // Falls back to an empty string so that log lines can be built before setCameraInfo.
        return this.deviceInfo != null ? this.deviceInfo.getDeviceSerial() : "";
    }

    public final int getChannelNo() {
        // Falls back to 0 when no camera has been set.
        return this.cameraInfo != null ? this.cameraInfo.getChannelNo() : 0;
    }

    @Override
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void sendMessage(int whatId, int arg1, int arg2) {
        // The handler is copied to a local first, so a setHandler(null) from another thread
        // between the check and the send cannot cause a null dereference.
        Handler h = this.handler;
        if (h == null) {
            LogUtil.errorLog("MediaPlayer-JAVA", "sendMessage mHandler is null:" + whatId);
            return;
        }
        Message msg = h.obtainMessage();
        msg.what = whatId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        h.sendMessage(msg);
    }

    @Override
    public final boolean isPreRealPlay() {
        return this.preRealPlay;
    }

    @Override
    public final void setIsPreRealPlay(boolean isPreRealPlay) {
        this.preRealPlay = isPreRealPlay;
    }

    private void refreshTokens(final boolean needStart) {
        // Runs on the network pool, so the caller, often a player callback, does not wait for the
        // token work.
        ThreadManager.getNetPool().execute(new Runnable() {
            @Override
            public final void run() {
                if (RealPlayer2.this.aborted) {
                    return;
                }
                // Tokens are cleared before ensureTokens, which forces fresh ones instead of
                // reusing the set that failed.
                RealPlayer2.this.tokenManager.clearTokens();
                RealPlayer2.this.tokenManager.ensureTokens();
                List<String> tokens = RealPlayer2.this.tokenManager.getTokens();
                if (tokens == null || tokens.size() <= 0) {
                    RealPlayer2.this.reportInfo.setStopTime();
                    int pendingCount = RealPlayer2.this.tokenManager.takePendingTokenCount();
                    // With no tokens, failure 103 carries the pending count, or 260008 when that
                    // count is 0; for example, a count of 0 sends arg1 = 260008.
                    RealPlayer2.this.sendMessage(103, pendingCount != 0 ? pendingCount : 260008, 0);
                    return;
                }
                RealPlayer2.this.playerManager.streamClientManager.setTokens((String[]) tokens.toArray(new String[tokens.size()]));
                // A restart happens only when the caller asked for one and a player still exists;
                // the NEED_TOKENS path passes false.
                if (needStart && RealPlayer2.this.mediaPlayer != null) {
                    RealPlayer2.this.restartPlayer();
                }
            }
        });
    }

    /**
     * Synchronized with startPlay and stopPlay, so a restart from the token thread cannot
     * interleave with creating or releasing the player.
     */
    private synchronized void restartPlayer() {
        if (this.mediaPlayer != null && !this.aborted) {
            this.mediaPlayer.stop();
            this.mediaPlayer.start();
        }
    }

    private void createMediaPlayer(CameraInfoEx cam) {
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " createEZMediaPlayer mIsPreRealPlay:" + this.preRealPlay);
        // deviceInfo must be non-null here; both callers reach this only after startPlay has
        // checked it.
        InitParam param2 = this.deviceInfo.createInitParam(cam, 0, 15);
        // If abort happened during setup, this returns without touching mediaPlayer, so the field
        // keeps its earlier value, which may be null.
        if (this.aborted) {
            return;
        }
        if (this.fecPlayer != null) {
            EZFECMediaPlayer ezMediaPlayer = new EZFECMediaPlayer(this.playerManager.streamClientManager);
            this.mediaPlayer = ezMediaPlayer;
            this.fecPlayer.setPlayer(ezMediaPlayer);
        } else {
            this.mediaPlayer = new EZMediaPlayer(this.playerManager.streamClientManager);
        }
        // The listeners are attached before the data source is set, so events from setup onward
        // reach this class.
        this.mediaPlayer.setOnErrorListener(this.errorListener);
        this.mediaPlayer.setOnInfoListener(this.infoListener);
        // Encryption is flagged for any encrypt status other than 0, and the device password is
        // passed as the key.
        this.mediaPlayer.setDataSource(param2, this.deviceInfo.getEncryptStatus() != 0);
        this.mediaPlayer.setSecretKey(this.deviceInfo.getPassword());
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":setDataSource:" + JsonUtils.toJson(param2));
    }

    @Override
    public final synchronized void startPlay() throws BaseException {
        // Both device and camera must be set, or the call throws 400001.
        if (this.deviceInfo != null && this.cameraInfo != null) {
            if (!this.aborted) {
                // The report start time is stamped on every start, including pre-play starts.
                this.reportInfo.setStartTime(System.currentTimeMillis());
                if (this.preRealPlay) {
                    // Preconnect info for the serial is cleared unless preRealPlayFlag is set.
                    if (!this.deviceInfo.preRealPlayFlag) {
                        AppManager.getInstance().streamClientManager.clearPreconnectInfo(getDeviceSerial());
                    }
                    // In pre-play mode the player is only created and registered by serial; no
                    // surface or start is applied here.
                    createMediaPlayer(this.cameraInfo);
                    if (!this.aborted) {
                        PreRealPlayHelper.getInstance((Application) this.context).setPreMediaPlayer(this.cameraInfo.getDeviceSerial(), this.mediaPlayer);
                    }
                } else {
                    if (this.deviceInfo != null && this.cameraInfo != null) {
                        LogUtil.infoLog("EZMediaPlayer_BUG", "startPlay _" + this.deviceInfo.getDeviceSerial() + "_" + this.cameraInfo.getChannelNo());
                    }
                    createMediaPlayer(this.cameraInfo);
                    if (!this.aborted) {
                        // A surface is required on this path; without one it throws 400001 after
                        // the player has already been created.
                        if (this.playSurface != null) {
                            sendMessage(125, 0, 0);
                            this.mediaPlayer.setDisplay(this.playSurface);
                            // Wait (at most 5 x 500 ms) while a P2P preview of this camera is still running
                            if (this.deviceInfo != null && this.deviceInfo.getPlayType() == 6 && this.cameraInfo != null) {
                                // Polls up to 5 times, 500 ms apart (at most about 2.5 s), and
                                // stops early on abort or when the P2P preview ends. This wait
                                // holds the instance lock the whole time.
                                for (int i = 0; !this.aborted && i < 5 && this.playerManager.streamClientManager.isP2PPreviewing(this.cameraInfo.getDeviceSerial(), this.cameraInfo.getChannelNo()); i++) {
                                    LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " isP2PPreviewing waiting");
                                    try {
                                        Thread.sleep(500L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Software decoding is always chosen; setDisplayRegion only works in
                            // that mode, and switchToHard never changes it.
                            this.mediaPlayer.setHard(false);
                            this.mediaPlayer.start();
                            LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " startPlay");
                        } else {
                            throw new InnerException("surface is null", 400001);
                        }
                    }
                }
            }
        } else {
            throw new InnerException("player is null", 400001);
        }
    }

    private void handlePlayFail(int code) {
        // Reports a failure code, except that token errors first get one refresh-and-restart
        // attempt.
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayFail:" + code);
        switch (code) {
            case 260007:
            case 260008:
                // Token errors: refresh the tokens and restart once before reporting the failure
                if (!this.tokenRetried) {
                    refreshTokens(true);
                    this.tokenRetried = true;
                    return;
                }
                break;
        }
        // The stop time is stamped before message 103, so the report's duration ends at the
        // failure.
        this.reportInfo.setStopTime();
        sendMessage(103, code, 0);
    }

    @Override
    public final synchronized void stopPlay() {
        if (this.mediaPlayer != null) {
            LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay:" + this.preRealPlay);
            if (!this.preRealPlay) {
                if (this.fecPlayer != null) {
                    this.fecPlayer.closeFec();
                }
                // Order matters: the FEC control is closed and the player stopped, then statistics
                // are read while mediaPlayer is still set, and only then is the player released
                // and nulled.
                this.mediaPlayer.stop();
                reportRootStatistics();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay release");
            }
        }
    }

    private void reportRootStatistics() {
        // Expects mediaPlayer to be non-null; stopPlay calls this only inside its null check.
        RootStatistics rootStatistics = this.mediaPlayer.getRootStatistics();
        LogUtil.debugLog("MediaPlayer-JAVA", "rootStatistics:" + JsonUtils.toJson(rootStatistics));
        this.reportInfo.setVia(rootStatistics.mFirstVIA_OK);
        // When no first-stream time is recorded (empty or "0"), the current time becomes both the
        // data time and the stop time.
        if (TextUtils.isEmpty(rootStatistics.mFirstStreamTime) || TextUtils.equals(rootStatistics.mFirstStreamTime, "0")) {
            this.reportInfo.setDataTime();
            this.reportInfo.stopTime = this.reportInfo.dataTime;
        } else {
            this.reportInfo.dataTime = rootStatistics.mFirstStreamTime;
        }
        // Only the first direct-preview entry gets the deviceInfo.surfaceTime value, because
        // surfaceTime is reset to -1 after each read. With two entries and surfaceTime = 120, the
        // first entry gets g = 120 and the second gets g = -1.
        for (int i = 0; i < rootStatistics.mDirectPreviewStatisticsMaps.size(); i++) {
            DirectPreviewStatistics directStatistics = rootStatistics.mDirectPreviewStatisticsMaps.valueAt(i);
            RealPlayCasInfo casInfoDetail = new RealPlayCasInfo();
            casInfoDetail.fillFromStatistics(directStatistics);
            long surfTime = 0;
            if (this.deviceInfo != null) {
                surfTime = this.deviceInfo.surfaceTime;
                this.deviceInfo.surfaceTime = -1L;
            }
            casInfoDetail.casStartTime = surfTime;
            // A CAS entry that failed, has a start time other than -1 and whose address is not a
            // plain IP address is marked with status 400035.
            if (casInfoDetail.getResultCode() != 0 && casInfoDetail.casStartTime != -1 && !Utils.isIpAddress(casInfoDetail.casIp)) {
                casInfoDetail.casStatus = 400035;
            }
            this.reportInfo.addDetail(casInfoDetail);
        }
        // Private stream entries are walked from the last index down to 0, and each one is added
        // to the report in that order.
        for (int i2 = rootStatistics.mPrivateStreamPreviewStatisticsMaps.size() - 1; i2 >= 0; i2--) {
            PrivateStreamPreviewStatistics streamStatistics = rootStatistics.mPrivateStreamPreviewStatisticsMaps.valueAt(i2);
            RealPlayStreamInfo streamInfo = new RealPlayStreamInfo();
            streamInfo.loadFromStatistics(streamStatistics);
            streamInfo.timestamp1 = this.tokenManager.takeTokenFetchDuration();
            streamInfo.code1 = this.tokenManager.takePendingTokenCount();
            streamInfo.timestamp2 = this.cameraInfo != null ? this.cameraInfo.getProxy() : 0L;
            // In the same way, a stream entry whose proxy value is not -1 and whose address is not
            // a plain IP address gets code 400035.
            if (streamInfo.timestamp2 != -1 && !Utils.isIpAddress(streamInfo.vtmIp)) {
                streamInfo.code2 = 400035;
            }
            // z = 1 and A = 1 takes rp from the statistics. z = 1 and A = 0 picks 83 or 82 from
            // cameraInfo.isPrivacy(). When z = 0 the value from streamInfo.a(streamStatistics) is
            // kept.
            if (this.cameraInfo != null) {
                streamInfo.gvp = this.streamSettings.isStreamOptionEnabled() ? 1 : 0;
                streamInfo.np = this.cameraInfo.isProxyRequired(this.deviceInfo) ? 1 : 0;
                if (streamInfo.gvp == 1 && streamInfo.np == 1) {
                    streamInfo.setRp(streamStatistics.rp);
                } else if (streamInfo.gvp == 1 && streamInfo.np == 0) {
                    streamInfo.setRp(this.cameraInfo.isPrivacy() ? 83 : 82);
                }
            }
            this.reportInfo.addDetail(streamInfo);
        }
        // P2P entries are copied into the report as-is, in index order.
        for (int i3 = 0; i3 < rootStatistics.mP2PPreviewStatisticsMaps.size(); i3++) {
            P2PPreviewStatistics p2pStatistics = rootStatistics.mP2PPreviewStatisticsMaps.valueAt(i3);
            RealPlayPreP2PInfo p2pInfo = new RealPlayPreP2PInfo();
            p2pInfo.fillFromStatistics(p2pStatistics);
            this.reportInfo.addDetail(p2pInfo);
        }
    }

    @Override
    public final Calendar getOSDTime() {
        // Returns null when there is no player.
        if (this.mediaPlayer == null) {
            return null;
        }
        EZMediaPlayer.EZOSDTime ezTime = this.mediaPlayer.getOSDTime();
        if (ezTime != null) {
            // If the player returns no OSD time, the earlier value (or null, if there never was
            // one) is returned unchanged.
            if (this.osdCalendar == null) {
                this.osdCalendar = Calendar.getInstance();
            }
            // The player's month is 1-based, while Calendar months are 0-based; for example, month
            // 3 is stored as 2 (March).
            this.osdCalendar.set(ezTime.year, ezTime.month - 1, ezTime.day, ezTime.hour, ezTime.min, ezTime.sec);
        }
        return this.osdCalendar;
    }

    @Override
    public final synchronized void startRecord(String filePath, String capturePath, Resources resource, int iconId) throws BaseException {
        // A missing player and a recording already in progress both throw 400002 with the same
        // message.
        if (this.mediaPlayer != null && !this.mediaPlayer.isRecording()) {
            if (!this.aborted) {
                // A snapshot is saved to capturePath first; a capture failure throws and stops
                // recording from starting.
                capturePictrue(null, capturePath, resource, iconId);
                this.mediaPlayer.startRecording(filePath);
            }
        } else {
            throw new InnerException("is recording", 400002);
        }
    }

    @Override
    public final synchronized void stopRecord() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isRecording()) {
                this.mediaPlayer.stopRecording();
            }
        }
    }

    @Override
    public final boolean switchToHard(boolean hard) {
        return false;
    }

    @Override
    public final boolean isHard() {
        if (this.mediaPlayer == null) {
            return false;
        }
        return this.mediaPlayer.isHard();
    }

    @Override
    public final boolean capturePictrue(String file, String iphone4File, Resources resource, int iconId) throws BaseException {
        Bitmap pictrue = getPictrue();
        return BitmapUtils.saveBitmaps(file, iphone4File, pictrue, resource, iconId);
    }

    @Override
    public final Bitmap getPictrue() throws BaseException {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.capture();
        }
        throw new InnerException("player is null", 400001);
    }

    @Override
    public final boolean openSound() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            try {
                if (this.voiceTalkManager.isVoiceTalking()) {
                    LogUtil.debugLog("MediaPlayer-JAVA", "isVoiceTalking, openSound fail");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.debugLog("MediaPlayer-JAVA", "playSound mIsSoundOpen:" + this.soundOpen);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.playSound();
            }
            this.soundOpen = true;
            return true;
        }
        return false;
    }

    @Override
    public final boolean closeSound() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            LogUtil.debugLog("MediaPlayer-JAVA", "stopSound");
            this.mediaPlayer.stopSound();
            this.soundOpen = false;
            return true;
        }
        return false;
    }

    @Override
    public final void setPlaySurface(SurfaceHolder surface) {
        this.playSurface = surface;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplay(surface);
        }
        if (this.fecPlayer != null) {
            this.fecPlayer.setSurface(surface);
        }
    }

    @Override
    public final SurfaceHolder getPlaySurface() {
        return this.playSurface;
    }

    @Override
    public final void setAbort() {
        this.aborted = true;
        if (this.fecPlayer != null) {
            this.fecPlayer.release();
        }
    }

    @Override
    public final int getRealPlayType() {
        return this.realPlayType;
    }

    /**
     * Maps client types as 0→5, 1→6, 2→1, 3→4 and 6→7; 4, 5 and any other value give 0.
     */
    public static int toRealPlayType(int clientType) {
        switch (clientType) {
            case 0:
                return 5;
            case 1:
                return 6;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
            case 5:
            default:
                return 0;
            case 6:
                return 7;
        }
    }

    @Override
    public final RealPlayReportInfo getRealPlayReportInfo() {
        return this.reportInfo;
    }

    @Override
    public final RealPlayInfo getRealPlayInfo() {
        return null;
    }

    @Override
    public final String getPlayType() {
        return getPlayTypeDescription(this.realPlayType);
    }

    /**
     * Types 1 to 7 each get their own label and any other value gets the default label; the same
     * fixed prefix is always added. Types 2 and 3 are never produced by toRealPlayType.
     */
    public static String getPlayTypeDescription(int realPlayType) {
        String tag = "未知";
        switch (realPlayType) {
            case 1:
                tag = "内网直连";
                break;
            case 2:
                tag = "普通P2P";
                break;
            case 3:
                tag = "RTSP转发";
                break;
            case 4:
                tag = "外网直连";
                break;
            case 5:
                tag = "私有流媒体";
                break;
            case 6:
                tag = "预打洞P2P";
                break;
            case 7:
                tag = "反向直连";
                break;
        }
        return "预览->" + tag;
    }

    @Override
    public final long getStreamFlow() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getStreamFlow();
        }
        return 0L;
    }

    @Override
    public final void resetStreamFlow() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.resetStreamFlow();
        }
    }

    @Override
    public final void setDisplayRegion(boolean openZoom, CustomRect originalRect, CustomRect curRect) throws BaseException {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            if (!openZoom) {
                this.mediaPlayer.setDisplayRegion(null);
            }
            if (originalRect == null || curRect == null) {
                throw new InnerException("original/current is null", 400001);
            }
            if (!openZoom) {
                return;
            }
            if (!isHard()) {
                int videoWidth = this.mediaPlayer.getVideoWidth();
                int videoHeight = this.mediaPlayer.getVideoHeight();
                // The scale uses widths only and applies to both axes; for example, an original
                // width of 1000 and a current width of 2000 give a scale of 0.5.
                float scale = (float) ((originalRect.getWidth() * 1.0d) / curRect.getWidth());
                // The offset is converted into video pixels; for example, current x -500, original
                // x 0, video width 1920 and current width 2000 give x = 500*1920/2000 = 480, so
                // right = 1920*0.5+480 = 1440.
                float x = (float) (((Math.abs(curRect.x - originalRect.x) * videoWidth) * 1.0d) / curRect.getWidth());
                float y = (float) (((Math.abs(curRect.y - originalRect.y) * videoHeight) * 1.0d) / curRect.getHeight());
                Player.MPRect viewRect = new Player.MPRect();
                viewRect.left = 0;
                viewRect.top = 0;
                viewRect.right = videoWidth;
                viewRect.bottom = videoHeight;
                Player.MPRect reflectRect = new Player.MPRect();
                reflectRect.left = (int) x;
                reflectRect.top = (int) y;
                reflectRect.right = (int) ((videoWidth * scale) + x);
                reflectRect.bottom = (int) ((videoHeight * scale) + y);
                // The computed region is clamped to the full-frame rectangle before it is applied.
                CustomRect.clampRegion(viewRect, reflectRect);
                this.mediaPlayer.setDisplayRegion(reflectRect);
                return;
            }
            // Zooming during hardware decoding throws 400037.
            throw new InnerException("player hard limit", 400037);
        }
    }

    @Override
    public final void setStartTime() {
        this.reportInfo.setStartTime(System.currentTimeMillis());
    }

    @Override
    public final void setPlayModeAndWindow(int playMode, int playWindow) {
        Log.d("MediaPlayer-JAVA", "playMode : " + playMode + " playWindow:" + playWindow);
        this.reportInfo.setPlayMode(playMode);
        this.reportInfo.setPlayWindow(playWindow);
    }

    @Override
    public final void setReportErrorCode(int realCode) {
        this.reportInfo.setResultCode(realCode);
    }

    @Override
    public final void setSoundOpen(boolean isOpen) {
        this.soundOpen = isOpen;
    }

    @Override
    public final void setSurfaceNull() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplayNull();
        }
    }

    @Override
    public final void recoverSurface() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.recoverDisplay();
        }
    }

    @Override
    public final void setFECMediaPlayer(FecControl fecControl) {
        this.fecPlayer = fecControl;
    }
}
