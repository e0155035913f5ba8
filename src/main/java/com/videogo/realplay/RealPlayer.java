package com.videogo.realplay;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.PRE_CONN_STAT_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_PLAYINFO_V17;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.CASClient.ST_STREAM_INFO;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;
import com.hik.ppvclient.AVDataCallBack;
import com.hik.ppvclient.PPVClient;
import com.hik.ppvclient.ProgressNotifyCallBack;
import com.hik.ppvclient.ST_ACCESS_SERVER_INFO;
import com.hik.streamclient.CLN_REALSTREAM_INFO_S;
import com.hik.streamclient.CLN_STREAM_INFO_S;
import com.hik.streamclient.StreamClient;
import com.hik.streamclient.StreamClientCallback;
import com.hik.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.exception.StreamClientException;
import com.videogo.exception.StreamConvertException;
import com.videogo.report.P2PPreConnectInfo;
import com.videogo.report.realplay.RealPlayCasInfo;
import com.videogo.report.realplay.RealPlayInfo;
import com.videogo.report.realplay.RealPlayP2PInfo;
import com.videogo.report.realplay.RealPlayPreP2PInfo;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.report.realplay.RealPlayRtspInfo;
import com.videogo.report.realplay.RealPlayStreamInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.CameraListController;
import unnamed.DeviceManager2;
import unnamed.FecControl;
import unnamed.PreRealPlayHelper;
import unnamed.RealPlayControl;
import unnamed.CloudApi;
import unnamed.UserInfoManager;

/**
 * 实时预览播放器，底层调用各SDK取流并播放
 */
public class RealPlayer extends MediaPlayer implements RealPlayControl {
    private static final String TAG = "RealPlayer";
    // 重连超时(秒)
    private static final int REAL_CONNECT_TIMEOUT = 15;
    // 预览显示超时(秒)
    private static final int PLAY_DISPLAY_TIMEOUT = 30;
    // 重连次数
    private static final int REAL_PLAY_RETRY_COUNT = 3;
    // P2P预连接重试次数
    private static final int PREP2P_CONNECT_RETRY_COUNT = 5;

    /**
     * Handles copied from the single shared instances in AppManager by initSDKInstance, so several
     * RealPlayer objects share the same SDK objects and differ only in the per-session handles
     * below.
     */
    private HCNetSDK mNetSDK = null;
    private CASClient mCASClient = null;
    /**
     * -1 means no NetSDK preview is open. startPlay refuses to start while it is not -1, so
     * stopPlay must run between two NetSDK starts.
     */
    private int mNetSDKHandle = -1;
    /**
     * CAS session handle, -1 when none. For real-play type 6 it is borrowed from the device's
     * preConnectHandle instead of created, which is why closeCasConn treats type 6 sessions
     * differently.
     */
    private int mSessionHandle = -1;

    // 播放器相关
    private Player mPlaySDK = null;
    /**
     * Decoder port on mPlaySDK, -1 when closed. openPlayer refuses to open a second port while
     * this is not -1, and closePlayer always resets it, so at most one port is held per player.
     */
    private int mPlayPort = -1;
    /**
     * Stream buffer size handed to openStream: 2097152 bytes, that is 2 × 1024 × 1024.
     */
    private static final int PLAYBUF_SIZE = 2097152;
    /**
     * May be null until setPlaySurface is called. openPlayer and switchToHard pass whatever is
     * stored here to play().
     */
    private SurfaceHolder mPlaySurface = null;// 播放surface
    /**
     * Starts true, so each port opened by openPlayer turns sound on unless setSoundOpen(false) or
     * closeSound ran first.
     */
    private boolean mIsSoundOpen = true;
    /**
     * Holds the requested hardware-decode choice until a port exists. openPlayer then overwrites
     * it with whether setHardDecode actually succeeded.
     */
    private boolean mSwitchToHard = false;
    /**
     * One Calendar reused by getOSDTime and returned to callers, so they all share this object.
     */
    private Calendar mOSDTime = null;

    /**
     * Running byte count summed by every data callback, headers included. It grows until
     * resetStreamFlow sets it back to 0.
     */
    private long mStreamFlow = 0;
    /**
     * 3 is set after a successful start and 2 after any stop. The RTSP, CAS and StreamClient error
     * callbacks only trigger restarts while it is 3, and setDisplayRegion rejects 0 and 1.
     */
    private int mStatus = 0;

    /**
     * RTSP库
     */
    protected RtspClient mRtspClientSDK = null;

    /**
     * 转发相关
     */
    protected StreamClient mStreamClientSDK = null;

    // ppv
    private PPVClient mPPVClientSDK = null;
    // RTSP引擎句柄
    protected int mRtspEngineIndex = -1;
    /**
     * 0 means no StreamClient exists. It is paired with mStreamSsnId, where -1 means no stream
     * session, and closeStreamConn checks both.
     */
    protected long mStreamClientHandle = 0;
    protected int mStreamSsnId = -1;
    /**
     * Restarts made since the last displayed frame. The handleRestart* methods give up once it
     * reaches REAL_PLAY_RETRY_COUNT (3), and onDisplay resets it to 0.
     */
    private int mRetryCount = 0;
    // ppv
    private int mDeviceID = -1;
    /**
     * PPV stream id from PPVRealPlayStart. It is used only together with mDeviceID, which
     * closePpvConn resets to -1.
     */
    private int mStreamId = -1;

    // 设备与摄像头
    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Both objects must be set through setCameraInfo before any start method. Most methods
     * dereference them without a null check.
     */
    private CameraInfoEx mCameraInfoEx = null;

    // 录像相关
    private int mIsRecord = 0;
    /**
     * Converter used only for recording. mTransHandle -1 means no conversion is running;
     * saveRecord creates one on demand and releaseStreamConvert ends it.
     */
    private StreamConvert mStreamConvert = null;
    private int mTransHandle = -1;
    /**
     * Destination passed to StreamConvert.Start. It is set by startRecord and read when the first
     * data packet after that creates the converter.
     */
    private String mRecordFilePath = "";
    /**
     * Last stream header received. processStreamData reuses it to reopen the port when no port is
     * open, and saveRecord needs it, at 14 bytes or more, to create the converter.
     */
    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;
    /**
     * False from each openPlayer or closePlayer until the first frame is displayed on that port.
     * switchToHard refuses to act while it is false.
     */
    private boolean mDisplay = false;

    /**
     * Seconds without stream data. The CAS, RTSP and PPV timers share this counter with
     * mNoDisplaySeconds, and every data callback except NetSDK's sets it back to 0.
     */
    private int mNoDataSeconds = 0;
    private Timer mPPVDisplayTimer = null;
    private TimerTask mPPVDisplayTimerTask = null;
    /**
     * Set by updateSessionID. It is never left empty because the literal "NULL" replaces an empty
     * value.
     */
    private String mSessionID = null;
    /**
     * Stream info obtained for the current CAS attempt. closeCasConn reuses it for type 6 when it
     * calls stopPlayWithPreConnection.
     */
    private ST_STREAM_INFO mStreamInfo = null;
    // 重连定时器
    private Timer mCASReconnTimer = null;
    private TimerTask mCASReconnTimerTask = null;
    private Timer mRtspReconnTimer = null;
    private TimerTask mRtspReconnTimerTask = null;
    private String mHardwareCode = null;

    protected Handler mHandler = null;
    /**
     * Set only by setAbort and never cleared by this class, so once set the object stays inert:
     * callbacks drop data, timers cancel themselves and start methods return early.
     */
    protected boolean mStopStatus = false;
    /**
     * Transport selector 1 to 6. getPlayType shows the mapping: 1 LAN direct, 2 P2P, 3 RTSP relay,
     * 4 WAN direct, 5 private stream, 6 pre-connected P2P.
     */
    private int mRealPlayType = 0;
    protected AppManager mAppManager = null;
    protected CloudApi mVideoGoNetSDK = null;

    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = null;
    private AVDataCallBack mAVDataCallBack = null;
    private ProgressNotifyCallBack mProgressNotifyCallBack = null;
    protected RtspClientCallback mRtspClientCallback = null;
    private CASClientCallback mCASClientCallback = null;
    private RealPlayCallBack mRealPlayCallBack = null;
    protected StreamClientCallback mStreamClientCallback = null;

    /**
     * One report per player, keyed by a random UUID. initRealPlayInfo appends a detail to it for
     * every attempt, so retries and fallbacks all stay in the report.
     */
    protected RealPlayReportInfo mRealPlayReportInfo = null;
    /**
     * Detail for the current attempt only. Its subclass depends on mRealPlayType, so callers check
     * the type with instanceof before casting.
     */
    protected RealPlayInfo mRealPlayInfo = null;

    /**
     * Created only by initRealPlayInfo when pre-play mode and type 6 are both set. The pre-connect
     * reporting methods skip their work when it is null.
     */
    private P2PPreConnectInfo mP2PPreConnectInfo = null;

    protected Context mContext = null;
    /**
     * In pre-play mode the start methods skip opening a stream: they only prepare the connection,
     * then send message 102 and return.
     */
    private boolean mIsPreRealPlay = false;
    private int mNoDisplaySeconds = 0;
    /**
     * Post-incremented into RealPlayInfo.sequence, so attempts are numbered 0, 1, 2 in the order
     * they were built.
     */
    protected int mPlayIndex = 0;
    private PreRealPlayHelper mPreRealPlayHelper = null;
    private AppConfig mLocalInfo = null;
    private DeviceManager2 mDeviceManager = null;
    /**
     * Set when StreamClient reports event 0 with errCode 2. While it is true,
     * startPlayByStreamClient does not ask for a proxy, and queryRealStreamInfo clears it once the
     * attempt's stats are recorded.
     */
    private boolean mIsStreamProxyEmpty = false;
    /**
     * Token handed to StreamClient as peerToken. queryRealStreamInfo checks whether it is empty
     * when it explains why a proxy was used.
     */
    private String mStreamPeerToken;

    private UserInfoManager mAccountMgtCtrl;

    public RealPlayer(Context context) {
        // Only the application Context is kept, so the player does not hold an Activity alive.
        mContext = context.getApplicationContext();
        mAppManager = AppManager.getInstance();
        mLocalInfo = AppConfig.getInstance();
        mDeviceManager = DeviceManager2.getInstance();
        mAccountMgtCtrl = UserInfoManager.getInstance();
        // initSDKInstance must run before updateSessionID, because it is what assigns
        // mVideoGoNetSDK, which updateSessionID reads.
        initSDKInstance();
        initSDKCallback();
        updateSessionID();
        mHardwareCode = mLocalInfo.getHardwareCode();

        mRealPlayReportInfo = new RealPlayReportInfo(UUID.randomUUID()
                .toString());

        mPreRealPlayHelper = PreRealPlayHelper.getInstance((Application) mContext.getApplicationContext());
    }

    /**
     * Copies the shared SDK objects from AppManager. A missing SDK is only logged here; most start
     * methods check their own SDK again and throw an error code.
     */
    private void initSDKInstance() {
        mVideoGoNetSDK = CloudApi.getInstance();
        mPlaySDK = mAppManager.player;
        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }
        mNetSDK = mAppManager.netSdk;
        if (null == mNetSDK) {
            LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
        }
        mCASClient = mAppManager.casClient;
        if (null == mCASClient) {
            LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
        }
        mRtspClientSDK = mAppManager.rtspClient;
        if (null == mRtspClientSDK) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }
        mStreamClientSDK = mAppManager.streamClient;
        if (null == mStreamClientSDK) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
        }
        mPPVClientSDK = mAppManager.ppvClient;
        if (null == mPPVClientSDK) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
        }
        mStreamConvert = mAppManager.streamConvert;
        if (null == mStreamConvert) {
            LogUtil.errorLog(TAG, "initialize() StreamConvert handle is null!");
        }
    }

    /**
     * 初始化各SDK回调
     */
    private void initSDKCallback() {
        // Fires for every decoded frame. Resetting mNoDisplaySeconds on each frame keeps the
        // display watchdog from firing while video flows. The block below runs once per opened
        // player, because openPlayer and closePlayer clear mDisplay.
        mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
            @Override
            public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
                                  int nHeight, int nStamp, int nType, int nReserved) {
                // Frames still arrive from the native side after setAbort. Returning here keeps
                // them from reaching the report or the handler.
                if (mStopStatus) {
                    return;
                }
                mNoDisplaySeconds = 0;
                if (!mDisplay) {
                    LogUtil.infoLog(TAG, getDeviceID() + " onDisplay:" + nPort
                            + ", " + nWidth + "*" + nHeight);
                    // Runs on the first frame of a port. It records display time and a 0 result
                    // code, then closes the timing for this attempt.
                    mRealPlayReportInfo.setDisplayTime();
                    mRealPlayReportInfo.setResultCode(0);
                    if (null != mRealPlayInfo) {
                        // Runs before viaType is copied, so a private stream that actually went
                        // through a proxy is reported as via 9 rather than 2.
                        setStreamPlayProxyVia();
                        mRealPlayReportInfo.setVia(mRealPlayInfo.viaType);
                        mRealPlayInfo.playTimeInfo.recordBufferTime();
                        mRealPlayInfo.playTimeInfo.finish();
                    }
                    if (null != mDeviceInfoEx) {
                        // Records on the device which transport produced a picture.
                        mDeviceInfoEx.setPlayType(mRealPlayType);
                    }
                    // Message 102 carries the decoded width in arg1 and the height in arg2.
                    sendMessage(102, nWidth, nHeight);
                    mDisplay = true;
                    // Clearing the count here means each period of successful playback gets a
                    // fresh set of three restarts.
                    mRetryCount = 0;
                }
            }
        };

        // Data from PPVClient. Its type numbering differs from the other SDKs: 0 is the header and
        // 1 is data, where RtspClient, NetSDK and StreamClient use 1 and 2.
        mAVDataCallBack = new AVDataCallBack() {
            @Override
            public void onAVDataCallBack(int p1, int dwDataType, byte[] pBuf,
                                         long nSize, int pKind, byte[] pVideoInfo, long VideoSize,
                                         byte[] dAudioInfo, long AudioSize) {
                if (mStopStatus) {
                    return;
                }
                // Resetting here is what keeps the PPV display timer from restarting a stream that
                // still flows.
                mNoDataSeconds = 0;
                switch (dwDataType) {
                    case 0:
                        processStreamHeader(pBuf, (int) nSize);
                        break;
                    case 1:
                        processStreamData(pBuf, (int) nSize);
                        saveRecord(pBuf, (int) nSize);
                        break;
                    default:
                        break;
                }
                // Counts bytes of every packet type, including headers and types not handled
                // above.
                mStreamFlow += nSize;

            }
        };

        // Registered with PPVClient only so that non-null callbacks can be passed. Progress
        // notices are ignored.
        mProgressNotifyCallBack = new ProgressNotifyCallBack() {
            @Override
            public void onProgressNotifyCallBack(int p1, int dwNotifyType,
                                                 byte[] pNotifyInfo) {

            }
        };

        // The NetSDK path (startPlay) starts no reconnect timer, so this callback leaves
        // mNoDataSeconds alone.
        mRealPlayCallBack = new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int lRealHandle, int dwDataType,
                                          byte[] pBuffer, int dwBufSize) {
                if (mStopStatus) {
                    return;
                }

                // NetSDK reports the header as type 1 and data as type 2.
                switch (dwDataType) {
                    case 1:
                        processStreamHeader(pBuffer, dwBufSize);
                        break;
                    case 2:
                        processStreamData(pBuffer, dwBufSize);
                        saveRecord(pBuffer, dwBufSize);
                        break;
                    default:
                        break;
                }
                mStreamFlow += dwBufSize;
            }
        };


        mRtspClientCallback = new RtspClientCallback() {
            @Override
            public void onDataCallBack(int hSession, int dwDataType,
                                       byte[] pBuffer, int dwBufSize, int dwParam1, int dwParam2,
                                       int dwParam3) {
                if (mStopStatus) {
                    return;
                }

                // Feeds the RTSP reconnect timer, which is also used for StreamClient playback.
                mNoDataSeconds = 0;
                switch (dwDataType) {
                    case 1:
                        processStreamHeader(pBuffer, dwBufSize);
                        break;
                    case 2:
                        processStreamData(pBuffer, dwBufSize);
                        saveRecord(pBuffer, dwBufSize);
                        break;
                    default:
                        break;
                }
                mStreamFlow += dwBufSize;
            }

            @Override
            public void onMessageCallBack(int iEngineIndex, int iMessageType,
                                          int iErrorCode, int iStatusCode, int iParam) {

                if (mStopStatus) {
                    return;
                }
                // Only a running player, with status 3, reacts. During a start the start loop
                // handles failures itself.
                if (mStatus == 3) {
                    switch (iMessageType) {
                        case 258:
                            LogUtil.debugLog(TAG, "RtspClient onMessageCallBack...");
                            // Message 258 leads to a restart with code 340258, run on the file
                            // pool instead of the SDK callback thread because
                            // handleRestartRtspPlay is synchronized, sleeps and releases this same
                            // engine.
                            ThreadManager.getFilePool().execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            handleRestartRtspPlay(340258);
                                        }
                                    });
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        mCASClientCallback = new CASClientCallback() {
            @Override
            public void onDataCallBack(int hSession, int iDataType,
                                       int iStatusCode, byte[] pBuffer, int iBufferSize) {
                if (mStopStatus) {
                    return;
                }

                mNoDataSeconds = 0;
                // CASClient puts the packet kind in iStatusCode rather than iDataType: 1 is the
                // header and 2 is data.
                switch (iStatusCode) {
                    case 1:
                        processStreamHeader(pBuffer, iBufferSize);
                        break;
                    case 2:
                        processStreamData(pBuffer, iBufferSize);
                        saveRecord(pBuffer, iBufferSize);
                        break;
                    default:
                        break;
                }
                mStreamFlow += iBufferSize;
            }

            @Override
            public void onMessageCallBack(int hSession, int iMessageType,
                                          int iErrorCode, int iStatusCode, int iParam1, int iParam2) {

                // Logged before the stop check, so messages are traced even after abort.
                LogUtil.infoLog(TAG, "onMessageCallBack:" + hSession + ", "
                        + iMessageType + ", " + iStatusCode + ", " + iParam1
                        + ", " + iParam2);
                if (mStopStatus) {
                    return;
                }
                if (mStatus == 3) {
                    switch (iMessageType) {
                        case 30:
                            // Only status 101, 102 or 103 of message 30 restarts, with code 381000
                            // + status. For example status 102 becomes 381102.
                            if (iStatusCode == 101 || iStatusCode == 103
                                    || iStatusCode == 102) {
                                ThreadManager.getFilePool().execute(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                handleRestartCasPlay(381000
                                                        + iStatusCode);
                                            }
                                        });
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onP2PStatus(int hSession, int p2pStatus) {
                LogUtil.debugLog(TAG, "onP2PStatus sessionhandle:" + hSession
                        + ",p2pStatus:" + p2pStatus);
                // P2P status 2 or 3 restarts with 384002 or 384003. No running-status check is
                // done here, unlike onMessageCallBack.
                if (!mStopStatus && (p2pStatus == 2 || p2pStatus == 3)) {
                    ThreadManager.getFilePool().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    handleRestartCasPlay(384000
                                            + p2pStatus);
                                }
                            });
                }
            }
        };
        mStreamClientCallback = new StreamClientCallback() {
            @Override
            public void onFnGetSignalProccessResult(long hStreamClient,
                                                    int hStreamSession, int errCode) {

                LogUtil.debugLog(TAG, "onFnGetSignalProccessResult clientHandle:"
                        + hStreamClient + ", streamSsnId:" + hStreamSession
                        + ", result:" + errCode);
                // A zero errCode means the signalling step succeeded. Errors are ignored while
                // starting or after stop.
                if (mStopStatus || mStatus != 3
                        || errCode == 0) {
                    return;
                }

                // The SDK code is offset by 240000. For example errCode 5404 becomes 245404, which
                // is in the list below, so playback ends with message 103 instead of a retry.
                final int errorCode = 240000 + errCode;
                LogUtil.debugLog(TAG,
                        "StreamClient onFnGetSignalProccessResult errorCode:"
                                + errorCode + ", mRetryCount:" + mRetryCount);
                // Collects timing and redirect info while the client handle and session are still
                // valid, before a restart clears them.
                queryRealStreamInfo(errorCode);
                // These are the same seven codes that make startPlayByStreamClient fail at once.
                // Any other code restarts over the same transport on the file pool.
                switch (errorCode) {
                    case 245404:
                    case 245544:
                    case 245410:
                    case 245546:
                    case 245407:
                    case 245451:
                    case 245415:
                        mRealPlayReportInfo.setDataTime();
                        sendMessage(103,
                                errorCode, mRetryCount);
                        break;
                    default:
                        ThreadManager.getFilePool().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        handleRestartRtspPlay(errorCode);
                                    }
                                });
                        break;
                }
            }

            @Override
            public void onFnPopRecvData(long hStreamClient, int hStreamSession,
                                        int dataType, byte[] pBuffer, int bufferSize) {
                if (mStopStatus) {
                    return;
                }
                mNoDataSeconds = 0;
                switch (dataType) {
                    case 1: {
                        processStreamHeader(pBuffer, bufferSize);
                    }
                    break;
                    case 2: {
                        processStreamData(pBuffer, bufferSize);
                        saveRecord(pBuffer, bufferSize);
                    }
                    break;
                    case 6: {
                        // Type 6 carries an id string, stored as pid on the stream detail. The
                        // bytes are decoded with the platform default charset.
                        if (bufferSize > 0 && null != mRealPlayInfo && mRealPlayInfo instanceof RealPlayStreamInfo) {
                            ((RealPlayStreamInfo) mRealPlayInfo).pid = new String(pBuffer);
                        }
                    }
                    break;
                    default:
                        break;
                }

                mStreamFlow += bufferSize;
            }

            @Override
            public void onEventFunc(long hStreamClient, int eventType,
                                    int errCode) {
                LogUtil.debugLog(TAG, "onEventFunc clientHandle:" + hStreamClient
                        + ",step:" + eventType + ",resType:" + errCode);

                // Only records rp reason codes on the stream detail. No event here changes
                // playback.
                if (null != mRealPlayInfo
                        && mRealPlayInfo instanceof RealPlayStreamInfo) {
                    RealPlayStreamInfo realPlayStreamInfo = (RealPlayStreamInfo) mRealPlayInfo;
                    switch (eventType) {
                        case 0:
                            // errCode 2 also raises mIsStreamProxyEmpty, which stops the next
                            // attempt from requesting a proxy.
                            if (errCode == 2) {// 代理为null
                                realPlayStreamInfo
                                        .setRp(84);
                                mIsStreamProxyEmpty = true;
                            } else if (errCode == 1) {
                                realPlayStreamInfo.setRp(85);
                            }
                            break;
                        case 1:
                            if (errCode == 3) {
                                realPlayStreamInfo.setRp(86);
                            } else if (errCode == 5) {
                                realPlayStreamInfo.setRp(87);
                            } else if (errCode == 6) {
                                realPlayStreamInfo.setRp(90);
                            }
                            break;
                        case 3:
                            // Event 3 with errCode 6 is only logged.
                            if (errCode == 6) {
                                LogUtil.debugLog(TAG, "StreamClient onEventFunc errorCode:"
                                        + 240036 + ", mRetryCount:" + mRetryCount);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * 私有流经过代理时，将取流方式标记为代理
     */
    private void setStreamPlayProxyVia() {
        // Only applies to a private-stream detail (viaType 2) that asked for a proxy (np 1) and
        // still has a live client and session.
        if (null != mRealPlayInfo
                && mRealPlayInfo.viaType == 2 && mRealPlayInfo instanceof RealPlayStreamInfo
                && ((RealPlayStreamInfo) mRealPlayInfo).np == 1 && null != mStreamClientSDK
                && 0 != mStreamClientHandle && mStreamSsnId >= 0) {
            long[] param = new long[7];
            // Fills seven counters. The same slot 3 that queryRealStreamInfo reads as the proxy
            // counter decides the via type here.
            mStreamClientSDK.queryStreamClnCountTime(mStreamClientHandle, mStreamSsnId, param);
            // A positive proxy counter means data went through the proxy, so the detail is
            // relabelled via 9.
            if (param[3] > 0) {
                mRealPlayInfo.viaType = 9;
            }
        }
    }

    /**
     * 获取会话ID，为空时使用"NULL"
     */
    private void updateSessionID() {
        // Reads the cloud session each time, so a session that changed after construction is
        // picked up by later starts.
        mSessionID = mVideoGoNetSDK.sessionId;
        if (TextUtils.isEmpty(mSessionID)) {
            mSessionID = "NULL";
        }
    }

    @Override
    public RealPlayReportInfo getRealPlayReportInfo() {
        return mRealPlayReportInfo;
    }

    @Override
    public RealPlayInfo getRealPlayInfo() {
        return mRealPlayInfo;
    }

    @Override
    public int getRealPlayType() {
        return mRealPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        // The order matters: the field is set first because initRealPlayInfo and
        // setRealPlayDeviceInfo both read mRealPlayType and mIsPreRealPlay.
        mRealPlayType = realPlayType;
        // Every call starts a new detail. Retries call this before each start so each attempt is
        // reported separately.
        initRealPlayInfo(mRealPlayType);
        setRealPlayDeviceInfo();
    }

    @Override
    public void setAbort() {
        // Only raises the flag. It does not close connections, so a stop method is still needed to
        // release SDK handles.
        mStopStatus = true;
    }

    @Override
    public boolean isPreRealPlay() {
        return mIsPreRealPlay;
    }

    /**
     * 是否为预览预连接
     */
    @Override
    public void setIsPreRealPlay(boolean mIsPreRealPlay) {
        // Must be set before setRealPlayType, because initRealPlayInfo uses this flag to decide
        // whether to create mP2PPreConnectInfo.
        this.mIsPreRealPlay = mIsPreRealPlay;
    }

    /**
     * 根据设备与摄像头信息计算取流类型
     */
    public int getVtduType(DeviceInfoEx device, CameraInfoEx camera) {
        // Returns 0 when either argument is null. Otherwise: shared camera gives 3, no VTDU gives
        // 4, direct-capable gives 5 when direct is preferred and 7 when not, and everything else
        // gives 6. For example an unshared camera on a VTDU device that is not direct-capable
        // yields 6.
        int ret = 0;
        if (device != null && camera != null) {
            if (camera.isShared()) {// 分享设备
                ret = 3;
            } else {
                if (!device.hasVtdu) {// 设备不支持VTDU
                    ret = 4;
                } else if (device.isDirectConnect()) {// 设备直连
                    if (device.preferDirect) {// 直连为首选
                        ret = 5;
                    } else {
                        ret = 7;
                    }
                } else {// 转发
                    ret = 6;
                }
            }
        }
        return ret;
    }

    /**
     * @Description: 设置播放设备和摄像头相关信息
     */
    @Override
    public void setCameraInfo(DeviceInfoEx deviceInfoEx,
                              CameraInfoEx cameraInfoEx) {
        // Both must be non-null before a start, or the start method throws InnerException 400001.
        mDeviceInfoEx = deviceInfoEx;
        mCameraInfoEx = cameraInfoEx;
    }

    public String getDeviceID() {
        // Returns an empty string before setCameraInfo, so log lines built from it never print
        // null.
        return null != mDeviceInfoEx ? mDeviceInfoEx.getDeviceSerial() : "";
    }

    /**
     * Accepts its arguments and does nothing with them.
     */
    public void setSquareInfo(String userID, int index, int sta, String picloc,
                              int syn) {
    }

    /**
     * 设置设备相关信息
     */
    private void setRealPlayDeviceInfo() {
        // Without a device and camera nothing is filled, and mRealPlayInfo keeps only the defaults
        // from initRealPlayInfo.
        if (null == mCameraInfoEx || null == mDeviceInfoEx) {
            return;
        }

        // Pre-connect P2P fills the pre-connect record instead of the report. initRealPlayInfo has
        // just created it under the same condition, so it is non-null here.
        if (mIsPreRealPlay && mRealPlayType == 6) {
            mP2PPreConnectInfo.deviceSerial = mDeviceInfoEx.getDeviceSerial();
            mP2PPreConnectInfo.deviceNetType = mDeviceInfoEx.getDeviceNetType();
        } else {
            mRealPlayReportInfo.deviceCount = mDeviceInfoEx.getDeviceNetType();
            mRealPlayReportInfo.serialNumber = mCameraInfoEx.getSerialNumber();
            mRealPlayReportInfo.channelNo = mCameraInfoEx.getChannelNo();
            mRealPlayReportInfo.setVideoLevel(mCameraInfoEx.getVideoLevel());

            if (null != mRealPlayInfo) {
                // Each case checks the detail's class before casting, so a detail of another
                // subclass is left untouched rather than causing a ClassCastException.
                switch (mRealPlayType) {
                    case 1:
                        if (mRealPlayInfo instanceof RealPlayCasInfo) {
                            RealPlayCasInfo realPlayCasInfo = (RealPlayCasInfo) mRealPlayInfo;
                            realPlayCasInfo.deviceIp = mDeviceInfoEx
                                    .getDeviceIp();
                            realPlayCasInfo.devicePort = mDeviceInfoEx
                                    .getDevicePort();
                            realPlayCasInfo.casIp = mDeviceInfoEx.getCasIp();
                            realPlayCasInfo.casPort = mDeviceInfoEx.getCasPort();
                        }
                        break;
                    case 2:
                        if (mRealPlayInfo instanceof RealPlayP2PInfo) {
                            RealPlayP2PInfo realPlayP2PInfo = (RealPlayP2PInfo) mRealPlayInfo;
                            realPlayP2PInfo.deviceIp = mDeviceInfoEx
                                    .getDeviceIp();
                            realPlayP2PInfo.devicePort = mDeviceInfoEx
                                    .getDevicePort();
                            realPlayP2PInfo.casIp = mDeviceInfoEx.getCasIp();
                            realPlayP2PInfo.casPort = mDeviceInfoEx.getCasPort();
                            realPlayP2PInfo.connectCount = mAppManager.netType;
                            realPlayP2PInfo.disconnectCount = mDeviceInfoEx
                                    .getDeviceNetType();
                        }
                        break;
                    case 3:
                        if (mRealPlayInfo instanceof RealPlayRtspInfo) {
                            RealPlayRtspInfo realPlayRtspInfo = (RealPlayRtspInfo) mRealPlayInfo;
                            realPlayRtspInfo.type = getVtduType(mDeviceInfoEx,
                                    mCameraInfoEx);
                            realPlayRtspInfo.vtmIp = mDeviceInfoEx.getVtmIp();
                            realPlayRtspInfo.vtmPortNumber = mDeviceInfoEx
                                    .streamPort;
                        }
                        break;
                    // WAN direct uses the device's NAT address and port, where type 1 uses the
                    // device address.
                    case 4:
                        if (mRealPlayInfo instanceof RealPlayCasInfo) {
                            RealPlayCasInfo realPlayCasInfo = (RealPlayCasInfo) mRealPlayInfo;
                            realPlayCasInfo.deviceIp = mDeviceInfoEx
                                    .getDeviceNatIp();
                            realPlayCasInfo.devicePort = mDeviceInfoEx
                                    .getDeviceNatPort();
                            realPlayCasInfo.casIp = mDeviceInfoEx.getCasIp();
                            realPlayCasInfo.casPort = mDeviceInfoEx.getCasPort();
                        }
                        break;
                    case 5:
                        if (mRealPlayInfo instanceof RealPlayStreamInfo) {
                            RealPlayStreamInfo realPlayStreamInfo = (RealPlayStreamInfo) mRealPlayInfo;
                            realPlayStreamInfo.type = getVtduType(mDeviceInfoEx,
                                    mCameraInfoEx);
                            realPlayStreamInfo.vtmIp = mDeviceInfoEx
                                    .getVtmIp();
                            realPlayStreamInfo.vtmPortNumber = mDeviceInfoEx
                                    .streamPort;
                            // gvp is 1 when the account has private streaming enabled.
                            // queryRealStreamInfo only assigns a proxy reason when gvp is 1.
                            realPlayStreamInfo.gvp = mAccountMgtCtrl
                                    .isPrivateStreamEnabled() ? 1 : 0;
                        }
                        break;
                    case 6:
                        if (mRealPlayInfo instanceof RealPlayPreP2PInfo) {
                            RealPlayPreP2PInfo realPlayPreP2PInfo = (RealPlayPreP2PInfo) mRealPlayInfo;
                            realPlayPreP2PInfo.casIp = mDeviceInfoEx.getCasIp();
                            realPlayPreP2PInfo.casPort = mDeviceInfoEx
                                    .getCasPort();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private int getStreamType() {
        // Asks the camera for its stream type, given whether VTDU is enabled on the device. The
        // value goes into the NetSDK link mode, the CAS stream info, the RTSP URL and the
        // StreamClient request.
        return mCameraInfoEx.getStreamTypeFor(mDeviceInfoEx.isVtduEnabled());
    }

    /**
     * 按设备的取流模式切换到私有流或RTSP转发
     */
    private void startStreamClientPlay() throws BaseException {

        // Stream mode 5 selects StreamClient as type 5, and any other mode selects RtspClient as
        // type 3. Both CAS and PPV restarts use this as their fallback.
        if (mDeviceInfoEx.getStreamMode() == 5) {// 优先私有流
            setRealPlayType(5);
            startPlayByStreamClient();
        } else {
            setRealPlayType(3);
            startPlayByRtspClient();
        }

    }

    /**
     * CAS 播放失败后的重试处理
     */
    private synchronized void handleRestartCasPlay(int errorCode) {
        LogUtil.infoLog(TAG, "handleRestartCasPlay errorCode:" + errorCode
                + ", mReconnCount:" + mNoDataSeconds + ", mRetryCount:"
                + mRetryCount + ", mDisplayCount:" + mNoDisplaySeconds);
        // Stopping the timer first keeps it from firing a second restart while this one runs. It
        // also zeroes the shared stall counters.
        stopCASReconnTimer();

        if (mRealPlayInfo != null) {
            // The code is written to the failed attempt's detail now, because setRealPlayType
            // below replaces mRealPlayInfo.
            mRealPlayInfo.decodeType = errorCode;
        }
        setReportErrorCode(errorCode);

        // 释放旧sessionHandle，稍后关闭cas连接
        int sessionhandle = mSessionHandle;
        // Detaches the failed session so the new attempt gets its own handle. The old one is
        // closed at the end of this method, using the old type, so a pre-connected session is
        // stopped rather than destroyed.
        mSessionHandle = -1;
        // Keeps the failed attempt's type, because setRealPlayType changes the field before the
        // old session is closed.
        int realPlayType = mRealPlayType;
        try {
            // The branches run in this order. A device with connect type 6 moves to pre-connected
            // P2P even past the retry limit. Otherwise three retries end playback. Code 380291
            // falls back to stream playback. P2P types try a direct type first. Anything else
            // repeats the same type. Example: type 1 failing with 389995 on its first restart
            // leaves mRetryCount at 1 and starts type 1 again.
            if (realPlayType != 6
                    && mDeviceInfoEx.getConnectType() == 6) {
                setRealPlayType(6);
                newDeviceStartPlay();
            } else if (mRetryCount >= REAL_PLAY_RETRY_COUNT) {
                // 超过三次，直接播放失败
                LogUtil.debugLog(TAG, "handleRestartCasPlay play fail:" + mRetryCount);
                // The retry limit has been reached, so no new connection is attempted. Message 103
                // carries the last error and the retry count.
                mRealPlayReportInfo.setDataTime();
                sendMessage(103, errorCode,
                        mRetryCount);
            } else if (errorCode == 380291) {
                // Resets the report start time so the fallback attempt is timed from now.
                setStartTime();
                startStreamClientPlay();
            } else if (realPlayType == 6
                    || realPlayType == 2) {
                // After a P2P failure the device's precomputed direct type is tried first, if it
                // has one.
                setStartTime();
                // 按预取的方式启动直连
                int directRealPlayType = mDeviceInfoEx
                        .getDirectRealPlayType();
                LogUtil.infoLog(TAG,
                        "handleRestartCasPlay: " + getDeviceID()
                                + " directRealPlayType:"
                                + directRealPlayType);
                boolean directStarted = false;
                // A direct type of 0 means the device has none, so the code goes straight to the
                // stream fallback.
                if (directRealPlayType != 0) {
                    try {
                        setRealPlayType(directRealPlayType);
                        newDeviceStartPlay();
                        directStarted = true;
                    } catch (BaseException e) {
                        LogUtil.debugLog(
                                TAG,
                                "newDeviceStartPlay fail: " + this
                                        + " error code:" + e.getErrorCode());
                        setReportErrorCode(errorCode);
                        // 直连也失败，这里先释放会话前的资源
                        closeCasConn(mSessionHandle);
                        // This session belongs to the direct attempt that just failed. It is
                        // closed under the current type, not under realPlayType.
                        mSessionHandle = -1;
                    }
                }
                // The stream fallback runs when no direct type exists or the direct start threw.
                if (!directStarted) {
                    startStreamClientPlay();
                }
            } else {
                // 播放失败后保持原来方式重试
                mRetryCount++;
                // Only this branch increments mRetryCount, so fallbacks to other transports do not
                // use up the three same-type retries.
                setRealPlayType(realPlayType);
                newDeviceStartPlay();
            }
        } catch (BaseException e) {
            e.printStackTrace();
            mRealPlayReportInfo.setDataTime();
            sendMessage(103,
                    e.getErrorCode(), e.getRetryCount());
        }

        // Runs after the new start has been attempted, whether it succeeded or not.
        closeCasConn(realPlayType, sessionhandle);

        // Dropping a pre-connected session also resets the device's pre-connection and asks
        // CameraListController to start a new pre-real-play.
        if (realPlayType == 6) {
            mDeviceInfoEx.resetPreConnect();
            CameraListController.getInstance().startPreRealPlay(mDeviceInfoEx, true);
        }

    }

    /**
     * Ticks once a second from now. Data callbacks zero mNoDataSeconds and onDisplay zeroes
     * mNoDisplaySeconds. The restart (389995) therefore fires after more than 15 s without stream
     * data or more than 30 s without a displayed frame.
     */
    private void startCASReconnTimer() {
        // Replaces any running CAS timer so only one ticks.
        stopCASReconnTimer();
        mCASReconnTimer = new Timer();
        mCASReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startCASReconnTimer mReconnCount:"
                        + mNoDataSeconds + ", mDisplayCount:" + mNoDisplaySeconds);
                // An aborted player stops its own timer on the next tick and restarts nothing.
                if (mStopStatus) {
                    this.cancel();
                    stopCASReconnTimer();
                    return;
                }
                mNoDataSeconds++;
                mNoDisplaySeconds++;
                if (mNoDataSeconds > REAL_CONNECT_TIMEOUT
                        || mNoDisplaySeconds > PLAY_DISPLAY_TIMEOUT) {
                    // The task cancels itself before the restart. handleRestartCasPlay also stops
                    // the timer and zeroes the counters.
                    this.cancel();
                    handleRestartCasPlay(389995);
                }
            }
        };
        try {
            // First run at 0 ms, then every 1000 ms. The first tick increments both counters
            // immediately.
            mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also zeroes the shared counters, so stopping any one of the three timers resets the stall
     * count used by the others.
     */
    private void stopCASReconnTimer() {
        LogUtil.debugLog(TAG, "stopCASReconnTimer");
        if (mCASReconnTimer != null) {
            mCASReconnTimer.cancel();
            mCASReconnTimer = null;
        }

        if (null != mCASReconnTimerTask) {
            mCASReconnTimerTask.cancel();
            mCASReconnTimerTask = null;
        }

        mNoDataSeconds = 0;
        mNoDisplaySeconds = 0;
    }

    /**
     * 启动Rtsp重连定时器
     *
     */
    protected void startRtspReconnTimer() {
        // Used by both RTSP (type 3) and StreamClient (type 5) playback.
        stopRtspReconnTimer();
        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRtspReconnTimer mReconnCount:"
                        + mNoDataSeconds + ", mDisplayCount:" + mNoDisplaySeconds);
                if (mStopStatus) {
                    this.cancel();
                    stopRtspReconnTimer();
                    return;
                }
                // Same counters as the CAS timer. Here the data threshold is written as 30 rather
                // than REAL_CONNECT_TIMEOUT, so either stall fires after more than 30 ticks.
                mNoDataSeconds++;
                mNoDisplaySeconds++;
                // 超时后重新取流
                if (mNoDataSeconds > 30 || mNoDisplaySeconds > PLAY_DISPLAY_TIMEOUT) {
                    this.cancel();
                    // The restart code depends on the transport: 249997 for private stream (type
                    // 5), 349999 for RTSP.
                    handleRestartRtspPlay(mRealPlayType == 5 ?
                            249997 : 349999);
                }
            }
        };
        try {
            mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止Rtsp重连定时器
     *
     */
    private void stopRtspReconnTimer() {
        LogUtil.debugLog(TAG, "stopRtspReconnTimer");
        if (mRtspReconnTimer != null) {
            mRtspReconnTimer.cancel();
            mRtspReconnTimer = null;
        }

        if (null != mRtspReconnTimerTask) {
            mRtspReconnTimerTask.cancel();
            mRtspReconnTimerTask = null;
        }

        // Zeroing here gives a newly armed timer a full window again.
        mNoDataSeconds = 0;
        mNoDisplaySeconds = 0;
    }

    /**
     * 接收到流头以后关闭旧播放器并重新打开
     */
    private void processStreamHeader(byte[] pBuffer, int bufferSize) {
        LogUtil.debugLog(TAG, getDeviceID() + " " + getPlayType()
                + " processStreamHeader:" + bufferSize);
        // Keeps the reference to the caller's header array and its length. They are used to reopen
        // the port and to create the recording converter.
        mHikHeader = pBuffer;
        mHeaderLen = bufferSize;
        if (null != mRealPlayInfo) {
            mRealPlayInfo.playTimeInfo.recordConnect();
        }
        // A new header always replaces the current port, so a header arriving mid-stream, for
        // example after a reconnect, starts a fresh decoder. An open failure is only logged;
        // processStreamData tries again with the saved header.
        closePlayer();
        try {
            if (!openPlayer(pBuffer, bufferSize)) {
                LogUtil.errorLog(TAG, getDeviceID() + " open play fail");
            }
        } catch (PlaySDKException e) {
            LogUtil.errorLog(TAG, getDeviceID() + " openPlayer fail:"
                    + e.getErrorCode());
        }
    }

    private void processStreamData(byte[] pBuffer, int bufferSize) {
        // Report timestamps are updated before any check, so even empty or dropped packets count
        // as data received.
        mRealPlayReportInfo.setDataTime();
        if (null != mRealPlayInfo) {
            // "0" marks that no data was sent yet, so the begin time is set only once per detail,
            // while the end time moves with every packet.
            if (TextUtils.equals(mRealPlayInfo.sentBeginTime, "0")) {
                mRealPlayInfo.sentBeginTime = RealPlayInfo.currentTimeText();
            }
            mRealPlayInfo.playTimeInfo.recordFirstFrame();
            mRealPlayInfo.sentEndTime = RealPlayInfo.currentTimeText();
        }
        // Empty packets are not fed to the decoder.
        if (null == pBuffer || 0 == bufferSize) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        if (mStopStatus) {
            return;
        }
        // No port is open, for example because the last open failed, so the saved header gets one
        // more try before the packet is used.
        if (-1 == mPlayPort) {
            processStreamHeader(mHikHeader, mHeaderLen);
        }
        // The port is still closed after the retry, so this packet is dropped.
        if (-1 == mPlayPort) {
            LogUtil.errorLog(TAG, "processStreamData error mPlayPort: " + mPlayPort);
            return;
        }
        if (null == mPlaySDK) {
            LogUtil.errorLog(TAG, "processStreamData error " + "mPlaySDK == null");
            return;
        }
        LogUtil.infoLog(TAG, getDeviceID() + " " + getPlayType()
                + " processStreamData iDataSize: " + bufferSize);
        int error = 0;
        // 循环调用
        int i = 0;
        // Up to 10 attempts with 20 ms pauses, about 200 ms at worst. After that the packet is
        // dropped; the error is only logged and never reported.
        while (i < 10) {
            if (!mPlaySDK.inputData(mPlayPort, pBuffer, bufferSize)) {
                // 320000 + the Player's last error. The same offset is used for every Player error
                // in this class.
                error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.debugLog(TAG, "processStreamData inputData error:" + error);
                i++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }

        }
    }

    @Override
    public synchronized void startPlay() throws BaseException {
        // The NetSDK path needs an already logged-in device (loginId), a camera channel and the
        // decoder.
        if (null == mDeviceInfoEx || null == mCameraInfoEx) {
            throw new InnerException("device or camera is null", 400001);
        }
        LogUtil.debugLog(TAG, "startPlay " + getDeviceID() + ":" + getPlayType());
        // A handle that is not -1 means stopPlay has not run since the last start.
        if (-1 != mNetSDKHandle) {
            throw new InnerException("net sdk handle not eques -1");
        }
        // NetSDK missing gives 330003 and Player missing gives 320100. These codes come from the
        // exceptions thrown here, not from the SDK.
        if (null == mNetSDK || null == mRealPlayCallBack) {
            throw new HCNetSDKException("net sdk eques null", 330003);
        }
        if (null == mPlaySDK) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }
        if (mStopStatus) {
            return;
        }
        new StringBuilder().append(getDeviceID()).append("/").append(mCameraInfoEx.getChannelNo()).append(":")
                .append(getPlayType());
        // Message 125 announces a connection attempt and carries the retry count in arg2.
        sendMessage(125, 0, mRetryCount);
        NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
        clientInfo.lChannel = mCameraInfoEx.getChannelNo();
        // 码流类型非0时置最高位
        clientInfo.lLinkMode = getStreamType() != 0 ? Integer.MIN_VALUE : 0;
        // A null multicast IP requests unicast preview.
        clientInfo.sMultiCastIP = null;
        if (mStopStatus) {
            return;
        }
        // Data arrives through mRealPlayCallBack. On failure the code is 330000 +
        // NET_DVR_GetLastError().
        mNetSDKHandle = mNetSDK.NET_DVR_RealPlay_V30(mDeviceInfoEx.loginId, clientInfo, mRealPlayCallBack, true);
        if (-1 == mNetSDKHandle) {
            int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
            throw new HCNetSDKException("real paly fail:" + errorCode, errorCode);
        }
        // No reconnect timer is started for NetSDK, so stalls on this path trigger no restart.
        setStatus(3);
    }

    public void startPlay(String originalId) throws BaseException {
        // The argument is ignored and the plain startPlay runs.
        startPlay();
    }

    /**
     * 获取设备操作码
     */
    private void getDevOperationCode() throws CASClientSDKException {
        // Fetches the operation code and key only when the device has none cached. The result is
        // cached on mDeviceInfoEx for later sessions, until a start clears it after error 380042
        // or 380003.
        long startTime = System.currentTimeMillis();
        LogUtil.debugLog(TAG, "getDevOperationCode");
        List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
        ST_SERVER_INFO casServerInfo = new ST_SERVER_INFO();
        casServerInfo.szServerIP = mDeviceInfoEx.getCasIp();
        casServerInfo.nServerPort = mDeviceInfoEx.getCasPort();

        int errorCode = 0;
        // Both the code and the key must be present to skip the fetch.
        if (null == mDeviceInfoEx.operationCode
                || null == mDeviceInfoEx.key) {
            // Three immediate attempts with no delay. An empty result list counts as a failure.
            for (int i = 0; i < 3; i++) {
                if (mStopStatus) {
                    return;
                }
                boolean result = mCASClient.getDevOperationCodeEx(
                        casServerInfo, mSessionID, mHardwareCode,
                        new String[]{mDeviceInfoEx.getDeviceSerial()}, 1,
                        devInfoList);
                // The CAS last error is read after each call, so the exception below carries the
                // error of the final attempt.
                errorCode = 380000 + mCASClient.getLastError();
                if (!result || devInfoList.size() <= 0) {
                    continue;
                } else {
                    // Only one serial is requested, so the first entry belongs to this device. Its
                    // encryption type is stored too and decides later whether a secret key is set.
                    mDeviceInfoEx.operationCode = devInfoList.get(0).szOperationCode;
                    mDeviceInfoEx.key = devInfoList.get(0).szKey;
                    mDeviceInfoEx.encryptType = devInfoList.get(0).enEncryptType;
                    break;
                }
            }
            // Still missing after three tries, so the method throws CASClientSDKException with
            // 380000 + the last CAS error.
            if (null == mDeviceInfoEx.operationCode
                    || null == mDeviceInfoEx.key) {
                throw new CASClientSDKException("devInfoList size 0:"
                        + errorCode, errorCode);
            }
            new StringBuilder().append(getDeviceID()).append(" 获取操作码：")
                    .append(System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void setStartTime() {
        // Stamps the report start with the current wall-clock time in milliseconds.
        mRealPlayReportInfo.setStartTime(System.currentTimeMillis());
    }

    @Override
    public void setPlayModeAndWindow(int mode, int window) {
        mRealPlayReportInfo.setPlayMode(mode);
        mRealPlayReportInfo.setPlayWindow(window);
    }

    public void initRealPlayInfo(int realPlayType) {
        // The check reads the fields, not the argument. setRealPlayType assigns mRealPlayType
        // before calling this, so the two agree on that path.
        if (mIsPreRealPlay && mRealPlayType == 6) {
            mP2PPreConnectInfo = new P2PPreConnectInfo(UUID.randomUUID()
                    .toString());
        }
        // Type to detail class and viaType: 1 gives Cas/0, 2 gives P2P/6, 3 gives Rtsp/3, 4 gives
        // Cas/1, 5 gives Stream/2, 6 gives PreP2P/7.
        switch (realPlayType) {
            case 1:
                mRealPlayInfo = new RealPlayCasInfo();
                mRealPlayInfo.viaType = 0;
                break;
            case 2:
                mRealPlayInfo = new RealPlayP2PInfo();
                mRealPlayInfo.viaType = 6;
                break;
            case 3:
                mRealPlayInfo = new RealPlayRtspInfo();
                mRealPlayInfo.viaType = 3;
                break;
            case 4:
                mRealPlayInfo = new RealPlayCasInfo();
                mRealPlayInfo.viaType = 1;
                break;
            case 5:
                mRealPlayInfo = new RealPlayStreamInfo();
                mRealPlayInfo.viaType = 2;
                break;
            case 6:
                mRealPlayInfo = new RealPlayPreP2PInfo();
                mRealPlayInfo.viaType = 7;
                break;
            default:
                break;
        }
        // Appends rather than replaces, so the report lists every attempt in order.
        mRealPlayReportInfo.addDetail(mRealPlayInfo);
        mRealPlayReportInfo.setStartTime(System.currentTimeMillis());
        // Starts the attempt's timing, which onDisplay later closes with finish().
        mRealPlayInfo.playTimeInfo.start();
        mRealPlayInfo.playTimeInfo.start();

        // First call gives sequence 0, the next 1, and so on for the life of this player.
        mRealPlayInfo.sequence = mPlayIndex++;
    }

    private int getP2PPlayInfo(int sessionHandle, int errorStatus) {
        // Outside pre-play mode, or without a pre-connect record, the caller's status is returned
        // unchanged.
        int errorCode = errorStatus;
        if (!mIsPreRealPlay || null == mP2PPreConnectInfo) {
            return errorCode;
        }
        LogUtil.debugLog(TAG, this + " getP2PPlayInfo " + getDeviceID()
                + " errorCode:" + errorCode);
        // -1 marks that no stage failure has been found yet.
        mP2PPreConnectInfo.result = -1;
        List<ST_PLAYINFO_V17> playInfoList = new ArrayList<ST_PLAYINFO_V17>();
        // Entries 0, 1 and 3 of the play info are read as three stages. Each nonzero nErr gets
        // 380000 added, and the first failing stage in that order becomes the result.
        if (mCASClient.getPlayInfo(sessionHandle, playInfoList)) {
            ST_PLAYINFO_V17 info = playInfoList.get(0);
            mP2PPreConnectInfo.time1 = info.nMs;
            mP2PPreConnectInfo.result1 = info.nErr;
            if (0 != mP2PPreConnectInfo.result1) {
                mP2PPreConnectInfo.result1 += 380000;
            }
            LogUtil.debugLog(TAG, this + " getP2PPlayInfo " + getDeviceID()
                    + " queryMapSocketResult:" + mP2PPreConnectInfo.result1);
            if (-1 == mP2PPreConnectInfo.result
                    && 0 != mP2PPreConnectInfo.result1) {
                mP2PPreConnectInfo.result = mP2PPreConnectInfo.result1;
            }

            // Example: nErr values 0, 12 and 0 for the three stages give result2 380012, and the
            // result becomes 380012.
            info = playInfoList.get(1);
            mP2PPreConnectInfo.time2 = info.nMs;
            mP2PPreConnectInfo.result2 = info.nErr;
            if (0 != mP2PPreConnectInfo.result2) {
                mP2PPreConnectInfo.result2 += 380000;
            }
            LogUtil.debugLog(TAG, this + " getP2PPlayInfo " + getDeviceID()
                    + " setUpResult:" + mP2PPreConnectInfo.result2);
            if (-1 == mP2PPreConnectInfo.result
                    && 0 != mP2PPreConnectInfo.result2) {
                mP2PPreConnectInfo.result = mP2PPreConnectInfo.result2;
            }

            // The third stage is read from index 3; index 2 is skipped.
            info = playInfoList.get(3);
            mP2PPreConnectInfo.time3 = info.nMs;
            mP2PPreConnectInfo.result3 = info.nErr;
            if (0 != mP2PPreConnectInfo.result3) {
                mP2PPreConnectInfo.result3 += 380000;
            }
            LogUtil.debugLog(TAG, this + " getP2PPlayInfo " + getDeviceID()
                    + " waitKeepAliveResult:" + mP2PPreConnectInfo.result3);
            if (-1 == mP2PPreConnectInfo.result
                    && 0 != mP2PPreConnectInfo.result3) {
                mP2PPreConnectInfo.result = mP2PPreConnectInfo.result3;
            }

            // When no stage failed, the caller's status decides, so 0 from a successful
            // startPreConnect means success.
            if (-1 == mP2PPreConnectInfo.result) {
                mP2PPreConnectInfo.result = errorCode;
            }
        } else {
            LogUtil.debugLog(TAG, "getP2PPlayInfo getPlayInfo fail:" + sessionHandle);
            mP2PPreConnectInfo.result = errorCode;
        }
        LogUtil.debugLog(TAG, getDeviceID() + " getPlayInfo result:"
                + mP2PPreConnectInfo.result);
        return mP2PPreConnectInfo.result;
    }

    private void reportP2PPreConnectInfo(int sessionHandle) {
        // Statistics are copied only if the CAS query succeeds. The record is uploaded in either
        // case, and an upload failure is only printed.
        if (mIsPreRealPlay && null != mP2PPreConnectInfo) {
            PRE_CONN_STAT_INFO stPreConnStatInfo = new PRE_CONN_STAT_INFO();
            if (mCASClient.getStatisticInformation(sessionHandle,
                    stPreConnStatInfo)) {
                mP2PPreConnectInfo.transactionId = stPreConnStatInfo.szTid;
                mP2PPreConnectInfo.casIp = stPreConnStatInfo.szCASIP;
                mP2PPreConnectInfo.casPort = stPreConnStatInfo.iCASPort;
                mP2PPreConnectInfo.stunIp = stPreConnStatInfo.szStunIP;
                mP2PPreConnectInfo.stunPort = stPreConnStatInfo.iStunPort;
                mP2PPreConnectInfo.deviceIp = stPreConnStatInfo.szDevNATIP;
                mP2PPreConnectInfo.devicePort = stPreConnStatInfo.iDevNATPort;
                mP2PPreConnectInfo.deviceInnerIp = stPreConnStatInfo.szDevLocalIp;
                mP2PPreConnectInfo.deviceInnerPort = stPreConnStatInfo.iDevLocalPort;
                mP2PPreConnectInfo.upnpIp = stPreConnStatInfo.szDevUpnpIP;
                mP2PPreConnectInfo.upnpPort = stPreConnStatInfo.iDevUpnpPort;
                mP2PPreConnectInfo.punchType = stPreConnStatInfo.iSuccessCandidate;
                mP2PPreConnectInfo.description = stPreConnStatInfo.szDesc;
            } else {
                LogUtil.debugLog(TAG, "reportP2PPreConnectInfo getStatisticInformation fail:"
                        + sessionHandle);
            }
            // The JSON is built from whatever fields the record holds at this point.
            try {
                String infoJson = mP2PPreConnectInfo.toJson();
                LogUtil.debugLog(TAG, "P2P预连接信息:" + infoJson);
                // 上报P2P预连接信息
                mVideoGoNetSDK.reportP2pPre(infoJson);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
        }
    }

    private void startPreP2PRealPlay() throws BaseException {
        // This task only logs the device's direct type and has no effect on the connection.
        ThreadManager.getNetPool().execute(new Runnable() {
            @Override
            public void run() {
                if (null != mDeviceInfoEx) {
                    int directRealPlayType = mDeviceInfoEx.getDirectRealPlayType();
                    LogUtil.infoLog(TAG, "startPreP2PRealPlay: " + getDeviceID()
                            + " directRealPlayType:" + directRealPlayType);
                }
            }
        });
        // Runs on the calling thread and can block for several seconds while it retries.
        startP2PPreConnect();
        if (mStopStatus) {
            stopP2PPreConnect();
            return;
        }
        // More than 4 pre-connections, for example a fifth when four exist, ends this one. The
        // session is destroyed, the pre-connection reset, direct preference cleared, and 400038
        // thrown.
        if (mDeviceManager.getP2PPreRealPlayCount() > 4) { // 限制预连接个数
            LogUtil.debugLog(TAG, mDeviceInfoEx.getDeviceSerial()
                    + " P2PPreConnect too more");
            stopP2PPreConnect();
            mDeviceInfoEx.resetPreConnect(); // 重置
            mDeviceInfoEx.preferDirect = false;
            throw new InnerException("P2P connect too more", 400038);
        }
    }

    /**
     * 启动直播
     */
    public synchronized void newDeviceStartPlay() throws BaseException {
        // All three objects are needed, so setRealPlayType must have run before this call.
        if (null == mDeviceInfoEx || null == mCameraInfoEx
                || null == mRealPlayInfo) {
            throw new InnerException("device or camera is null",
                    400001);
        }
        LogUtil.debugLog(TAG, this + " newDeviceStartPlay " + getDeviceID() + ":"
                + getPlayType());
        if (null == mCASClient || null == mCASClientCallback) {
            throw new CASClientSDKException("net sdk eques null",
                    389998);
        }
        if (null == mPlaySDK) {
            throw new PlaySDKException("player sdk eques null",
                    320100);
        }
        if (mStopStatus) {
            return;
        }

        // 初始化参数
        updateSessionID();
        // Timings and results of the first two start attempts, kept for the report detail.
        int finalResult1 = 0;
        int finalResult2 = 0;
        int firstErrorCode1 = 0;
        long cost_ms1 = 0;
        long cost_ms2 = 0;
        long cost_ms3 = 0;
        long cost_ms4 = 0;

        int errorCode2 = 0;
        boolean runresult = false;
        // Pre-play only warms up the path: type 6 pre-connects and other types just fetch the
        // operation code, where a failure is ignored.
        if (mIsPreRealPlay) {
            if (mRealPlayType == 6) {
                startPreP2PRealPlay();
            } else {
                try {
                    getDevOperationCode();
                } catch (CASClientSDKException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stream type for CASClient.start: 1 for types 1 and 4, 2 for all other types.
        int streamType = 2;
        if (mIsPreRealPlay) {
            if (mStopStatus) {
                return;
            }
            // In pre-play mode no session is created and the loop is skipped. runresult stays
            // false, so no status change or timer follows.
            mRealPlayInfo.playTimeInfo.finish();
            mDeviceInfoEx.setPlayType(mRealPlayType);
            sendMessage(102, 0, 0);
        } else {
            new StringBuilder().append(getDeviceID()).append("/").append(mCameraInfoEx.getChannelNo()).append(":")
                    .append(getPlayType());
            sendMessage(125, 0, mRetryCount);

            if (mRealPlayType == 6) {
                // Type 6 plays over the device's existing pre-connection instead of a new session.
                mSessionHandle = mDeviceInfoEx.preConnectHandle; // 设置预连接句柄
                LogUtil.debugLog(TAG, getDeviceID() + " getP2PPreConnect "
                        + mSessionHandle);
            } else {
                mSessionHandle = mCASClient.createSession(mCASClientCallback);
            }
            // A session handle of -1 fails with 380000 + the CAS last error.
            if (-1 == mSessionHandle) {
                errorCode2 = 380000 + mCASClient.getLastError(); // CAS错误码
                throw new CASClientSDKException("create cas session fail:"
                        + errorCode2, errorCode2);
            }
            if (mStopStatus) {
                return;
            }
            // Up to three attempts. The counter can be rewound once after an operation-code error,
            // so at most six attempts run.
            for (int i = 0; i < REAL_PLAY_RETRY_COUNT; i++) {
                if (mStopStatus) {
                    return;
                }
                long t = System.currentTimeMillis();
                try {
                    // An operation-code failure ends the start at once, with the attempt number as
                    // retry count.
                    getDevOperationCode();
                } catch (CASClientSDKException e) {
                    errorCode2 = e.getErrorCode();
                    throw new CASClientSDKException(
                            "real paly getDevOperationCode fail:" + errorCode2,
                            errorCode2, i + 1);
                } finally {
                    // In finally, so the first fetch is timed even when it throws. Only the first
                    // value is kept.
                    if (0 == cost_ms1) {
                        cost_ms1 = System.currentTimeMillis() - t;
                    }
                }

                if (mStopStatus) {
                    return;
                }
                t = System.currentTimeMillis();
                // Types 1 and 4 request direct stream info; type 4 passes true for the NAT case.
                // All other types pass false.
                switch (mRealPlayType) {
                    case 1:
                        mStreamInfo = mDeviceInfoEx.getStreamInfo(mSessionID,
                                mCameraInfoEx.getChannelNo(), getStreamType(),
                                false);
                        streamType = 1;
                        break;
                    case 4:// 外网直连请求流媒体信息
                        mStreamInfo = mDeviceInfoEx.getStreamInfo(mSessionID,
                                mCameraInfoEx.getChannelNo(),
                                getStreamType(),
                                true);
                        streamType = 1;
                        break;
                    default:
                        mStreamInfo = mDeviceInfoEx.getStreamInfo(mSessionID,
                                mCameraInfoEx.getChannelNo(), getStreamType(),
                                false);
                        streamType = 2;
                        break;
                }
                // Only the first stream-info lookup is timed.
                if (0 == cost_ms2) {
                    cost_ms2 = System.currentTimeMillis() - t;
                }

                if (mStopStatus) {
                    return;
                }

                boolean result = false;
                t = System.currentTimeMillis();
                // Waits until the pre-connected session reports stopped, then plays on it with
                // this player's callback. Message 126 is sent first.
                if (mRealPlayType == 6) {
                    checkP2PPlayStoped(mSessionHandle);
                    sendMessage(126, 0,
                            mRetryCount);
                    result = mCASClient.playWithPreConnection(mSessionHandle,
                            mStreamInfo, mCASClientCallback);
                } else {
                    // A new session plays with the chosen stream type. Data then arrives through
                    // mCASClientCallback.
                    result = mCASClient.start(mSessionHandle, mStreamInfo,
                            streamType);
                }
                errorCode2 = 0;
                if (!result) {
                    errorCode2 = 380000 + mCASClient.getLastError();
                    LogUtil.debugLog(TAG, "newDeviceStartPlay " + getDeviceID()
                            + " fail errorCode:" + errorCode2);
                }
                // Attempt one fills cost_ms3 and finalResult1, attempt two fills cost_ms4 and
                // finalResult2. Later attempts are not timed.
                if (0 == cost_ms3) {
                    cost_ms3 = System.currentTimeMillis() - t;
                    finalResult1 = errorCode2;
                } else if (0 == cost_ms4) {
                    cost_ms4 = System.currentTimeMillis() - t;
                    finalResult2 = errorCode2;
                }
                runresult = result;

                // The detail is rewritten after every attempt, so it ends with the figures of the
                // last attempt made.
                if (mRealPlayType == 2) {
                    RealPlayP2PInfo realPlayP2PInfo = (RealPlayP2PInfo) mRealPlayInfo;
                    // max() picks the larger timing and code. For example finalResult1 380204 and
                    // finalResult2 0 give 380204.
                    realPlayP2PInfo.elapsedTime = Math.max(cost_ms3, cost_ms4);
                    realPlayP2PInfo.finalResult = Math.max(finalResult1,
                            finalResult2);
                    realPlayP2PInfo.stunIp = mStreamInfo.szStunIP;
                    realPlayP2PInfo.stunPort = mStreamInfo.iStunPort;

                } else if (mRealPlayType == 6) {
                    RealPlayPreP2PInfo realPlayPreP2PInfo = (RealPlayPreP2PInfo) mRealPlayInfo;
                    realPlayPreP2PInfo.startTime = Math.max(cost_ms3, cost_ms4);
                    realPlayPreP2PInfo.result = Math.max(finalResult1,
                            finalResult2);
                    PRE_CONN_STAT_INFO stPreConnStatInfo = new PRE_CONN_STAT_INFO();
                    if (mCASClient.getStatisticInformation(mSessionHandle,
                            stPreConnStatInfo)) {
                        realPlayPreP2PInfo.taskId = stPreConnStatInfo.szTid;
                        realPlayPreP2PInfo.description = stPreConnStatInfo.szDesc;
                    }
                } else if (mRealPlayInfo instanceof RealPlayCasInfo) {
                    RealPlayCasInfo realPlayCasInfo = (RealPlayCasInfo) mRealPlayInfo;
                    realPlayCasInfo.deviceStartTime = 0;
                    realPlayCasInfo.casStartTime = cost_ms1;
                    // casStatus is written only when the stream-info step took more than 10 ms.
                    if (cost_ms2 > 10) {
                        realPlayCasInfo.casStatus = (int) cost_ms2;
                    }

                    realPlayCasInfo.casResult = (int) cost_ms3;
                    realPlayCasInfo.casError = finalResult1;
                    realPlayCasInfo.previewEndTime = cost_ms4;
                    realPlayCasInfo.previewError = finalResult2;
                }

                // Success leaves the loop. The session stays in mSessionHandle for the stop path.
                if (result) {
                    break;
                }

                // These two codes clear the cached operation code and key, so the next attempt's
                // getDevOperationCode fetches new ones.
                if (errorCode2 == 380042
                        || errorCode2 == 380003) {
                    mDeviceInfoEx.operationCode = null;
                    mDeviceInfoEx.key = null;
                    // 操作码失效时重新获取，仅重置一次重试计数
                    if (0 == firstErrorCode1) {
                        firstErrorCode1 = errorCode2;
                        i = -1;
                    }
                    // After the rewind, i is -1 and the loop continues. A repeat of the code on
                    // the last counted attempt closes the session and throws. For example: 380042
                    // at i=0 rewinds, then 380042 at i=2 throws with retry count 3.
                    if (i >= REAL_PLAY_RETRY_COUNT - 1) {
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException(
                                "real paly fail:" + errorCode2, errorCode2, i + 1);
                    }
                } else if (errorCode2 == 380204
                        || errorCode2 == 380203
                        || errorCode2 == 380212
                        || errorCode2 == 380213
                        || errorCode2 == 380209
                        || errorCode2 == 380201) {
                    // These codes are retried until the third attempt, then the session is closed
                    // and the last code thrown.
                    if (i >= REAL_PLAY_RETRY_COUNT - 1) {
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException(
                                "real paly fail:" + errorCode2, errorCode2, i + 1);
                    }
                } else {
                    // Any other code fails at once with the attempt number as retry count.
                    throw new CASClientSDKException("real paly fail:"
                            + errorCode2, errorCode2, i + 1);
                }
            }
        }

        // True only when the loop ended with a successful start. Only then is the status set to 3
        // and the CAS watchdog armed.
        if (runresult) {
            setStatus(3);
            startCASReconnTimer();
        }
    }

    private void checkP2PPlayStoped(int sessionHandle) {
        int nIndex = 0;
        // Polls at most 5 times at 500 ms, 2.5 s in all. It returns early once the session is
        // stopped or the player aborted, and never reports a timeout.
        while (!mStopStatus && nIndex < PREP2P_CONNECT_RETRY_COUNT) {
            if (!mCASClient.isStoped(sessionHandle)) {
                nIndex++;
                LogUtil.debugLog(TAG, getDeviceID() + " checkP2PPlayStoped waiting");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }

    private void stopP2PPreConnect() {
        // Destroys the session held in mSessionHandle and marks it -1. It does nothing when no
        // session is held.
        if (mSessionHandle != -1) {
            LogUtil.debugLog(TAG, this + " stopP2PPreConnect " + getDeviceID()
                    + " mSessionHandle:" + mSessionHandle);
            mDeviceInfoEx.getDeviceSerial();
            if (!mCASClient.destroySession(mSessionHandle)) {
                LogUtil.errorLog(TAG,
                        "mCASClient destroySession fail:" + (380000 + mCASClient.getLastError()));
            }
            mSessionHandle = -1;
        }
    }

    /**
     * P2P预连接：创建会话，获取操作码与流媒体信息后启动预连接，失败时间隔重试
     */
    private void startP2PPreConnect() throws BaseException {
        LogUtil.debugLog(TAG, this + " startP2PPreConnect " + getDeviceID()
                + " start");
        // Allows a single rewind of the attempt counter after an operation-code error, so at most
        // ten attempts are made.
        boolean reGetDevOperationCode = false;
        for (int i = 0; i < PREP2P_CONNECT_RETRY_COUNT; i++) {
            // An existing pre-connection on the device makes this a no-op.
            if (mDeviceInfoEx.preConnectReady) {
                return;
            }
            mDeviceInfoEx.getDeviceSerial();
            // No callback is given, so the session delivers no data until playWithPreConnection
            // supplies one.
            mSessionHandle = mCASClient.createSession(null);
            // A failed session creation is retried at once without sleeping. Only the fifth
            // failure throws.
            if (-1 == mSessionHandle) {
                if (i >= PREP2P_CONNECT_RETRY_COUNT - 1) {
                    mDeviceInfoEx.getDeviceSerial();
                    int errorCode = 380000 + mCASClient.getLastError();
                    throw new CASClientSDKException("create cas session fail:"
                            + errorCode, errorCode);
                } else {
                    continue;
                }
            }
            LogUtil.debugLog(TAG, this + " startP2PPreConnect " + getDeviceID()
                    + " mSessionHandle:" + mSessionHandle);
            if (mStopStatus) {
                return;
            }

            // Returns quietly with the session still held. The caller then sees the same count,
            // destroys the session and throws 400038.
            if (mDeviceManager.getP2PPreRealPlayCount() > 4) { // 限制P2P预连接个数
                return;
            }
            try {
                getDevOperationCode();
            } catch (CASClientSDKException e) {
                stopP2PPreConnect();
                throw e;
            }
            // The CAS, STUN address and port from the stream info go into the pre-connect record
            // below.
            mStreamInfo = mDeviceInfoEx.getStreamInfo(mSessionID,
                    mCameraInfoEx.getChannelNo(), getStreamType(),
                    false);

            if (null != mP2PPreConnectInfo) {
                mP2PPreConnectInfo.casIp = mStreamInfo.szServerIP;
                mP2PPreConnectInfo.casPort = mStreamInfo.iServerPort;
                mP2PPreConnectInfo.stunIp = mStreamInfo.szStunIP;
                mP2PPreConnectInfo.stunPort = mStreamInfo.iStunPort;
            }
            if (mStopStatus) {
                return;
            }
            if (mDeviceManager.getP2PPreRealPlayCount() > 4) { // 限制P2P预连接个数
                return;
            }
            LogUtil.debugLog(TAG, this + " startP2PPreConnect " + getDeviceID()
                    + " retryCount:" + (i + 1));
            int result = -1;
            // getP2PPlayInfo can swap the plain success or failure for the first failing stage's
            // code.
            if (mCASClient.startPreConnect(mSessionHandle, mStreamInfo)) {
                result = getP2PPlayInfo(mSessionHandle, 0);
            } else {
                int errorCode2 = 380000 + mCASClient.getLastError();
                result = getP2PPlayInfo(mSessionHandle, errorCode2);
            }
            // A result of 0 means the pre-connection is up.
            if (result == 0) {
                LogUtil.debugLog(TAG, this + " startP2PPreConnect " + getDeviceID()
                        + " success");
                DeviceInfoEx.clearPreConnectCache();
                int sessionHandle = mSessionHandle;
                // Releases the handle from this player, so later calls to stopP2PPreConnect will
                // not destroy the live pre-connection.
                mSessionHandle = -1;
                reportP2PPreConnectInfo(sessionHandle);
                return;
            } else {
                LogUtil.debugLog(TAG, this + " startP2PPreConnect " + getDeviceID()
                        + " fail errorCode:" + result);
                // A stale operation code clears the cache so the next loop fetches a new one. The
                // existing comment covers the single rewind.
                if (result == 380042
                        || result == 380003) {
                    mDeviceInfoEx.operationCode = null;
                    mDeviceInfoEx.key = null;
                    // 操作码失效时重新获取，仅重置一次重试计数
                    if (!reGetDevOperationCode) {
                        reGetDevOperationCode = true;
                        i = -1;
                    }
                }
                // Last attempt: the stats are uploaded first, while the session still exists, then
                // the session is destroyed and the result thrown.
                if (i >= PREP2P_CONNECT_RETRY_COUNT - 1) {
                    reportP2PPreConnectInfo(mSessionHandle);
                    stopP2PPreConnect();
                    throw new CASClientSDKException("startPreConnect fail:"
                            + result, result);
                }
                // An earlier attempt's session is dropped before the next try.
                stopP2PPreConnect();
            }
            if (mStopStatus) {
                return;
            }
            // Checked again before sleeping, so a full pool ends retries quietly instead of
            // waiting.
            if (mDeviceManager.getP2PPreRealPlayCount() > 4) { // 限制P2P预连接个数
                return;
            }
            try {
                LogUtil.debugLog(TAG, this + " startP2PPreConnect " + getDeviceID()
                        + " sleep");
                // 380212 and 380213 wait 5 s, other failures 2 s. The last failure throws before
                // any sleep, so five failed attempts sleep four times.
                if (result == 380212 ||
                        result == 380213) {
                    Thread.sleep(5000);
                } else {
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动RTSP直播
     *
     */
    public synchronized void startPlayByRtspClient() throws BaseException {
        // mRealPlayInfo is cast to RealPlayRtspInfo below, so setRealPlayType(3) must have run
        // first.
        if (null == mDeviceInfoEx || null == mCameraInfoEx
                || null == mRealPlayInfo) {
            throw new InnerException("device or camera is null",
                    400001);
        }
        LogUtil.debugLog(TAG, this + " startPlayByRtspClient " + getDeviceID() + ":"
                + getPlayType());
        if (null == mRtspClientSDK || null == mRtspClientCallback) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
            throw new RtspClientException("RtspClient startRtspProc failed!",
                    340002);
        }
        if (mStopStatus) {
            return;
        }

        // 启动前拉取token
        if (mIsPreRealPlay) {
            // Pre-play only makes sure tokens exist and reports 102, without opening an RTSP
            // engine.
            LogUtil.debugLog(TAG,
                    "vtmIp:" + mDeviceInfoEx.getVtmIp() + ", mISPType:"
                            + mAppManager
                            .getIspType(AppManager.appContext));
            mVideoGoNetSDK.ensureTokens();
        }

        if (mIsPreRealPlay) {
            mRealPlayInfo.playTimeInfo.finish();
            mDeviceInfoEx.setPlayType(mRealPlayType);
            sendMessage(102, 0, 0);
        } else {
            new StringBuilder().append(getDeviceID()).append("/").append(mCameraInfoEx.getChannelNo()).append(":")
                    .append(getPlayType());
            // Video level 2 or 3 on a device whose feature 65 is 1 is refused with message 103 and
            // code 400034. No engine is created and nothing is thrown.
            if ((mCameraInfoEx.getVideoLevel() == 2 || mCameraInfoEx
                    .getVideoLevel() == 3)
                    && mDeviceInfoEx.getFeature(65) == 1) {
                mRealPlayReportInfo.setDataTime();
                sendMessage(103,
                        400034, mRetryCount);
                return;
            }
            sendMessage(125, 0, mRetryCount);
            mRealPlayInfo.playTimeInfo.requestTime = System.currentTimeMillis();
            updateSessionID();
            // One engine serves every attempt in the loop and is released only on final failure or
            // by stopPlayByRtspClient.
            mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(
                    mRtspClientCallback, 0);
            // Read straight after creation, so the exception for a failed engine carries 340000 +
            // the RtspClient last error.
            int errorCode = 340000 + mRtspClientSDK.getLastError();
            if (-1 == mRtspEngineIndex) {
                throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
            }
            if (mStopStatus) {
                return;
            }

            int firstFlag = 0;
            // Up to three attempts, with one rewind after a token error, so at most six.
            for (int i = 0; i < REAL_PLAY_RETRY_COUNT; i++) {
                if (mStopStatus) {
                    return;
                }
                boolean result = false;
                StringBuffer url = new StringBuffer();
                // A VTDU device is addressed through VTM with a token and session id in the URL.
                // Other devices are addressed through their access server.
                if (mDeviceInfoEx.isVtduEnabled()) {
                    String vtduToken = "";
                    try {
                        mCameraInfoEx.getChannelNo();
                        // A token failure is retried without delay. The last failed attempt
                        // records the code as code1, releases the engine and throws with the
                        // attempt number.
                        vtduToken = DeviceInfoEx.getVtduToken();
                    } catch (VideoGoNetSDKException e) {
                        if (i >= REAL_PLAY_RETRY_COUNT - 1) {
                            ((RealPlayRtspInfo) mRealPlayInfo).code1 = e.getErrorCode();
                            closeRtspConn(mRtspEngineIndex);
                            mRtspEngineIndex = -1;
                            throw new VideoGoNetSDKException(
                                    "getVtduToken fail:" + e.getErrorCode(),
                                    e.getErrorCode(), e.getResultDes(), i + 1);
                        }
                        continue;
                    }

                    int ispType = mAppManager.getIspType(AppManager.appContext);
                    long startTime = System.currentTimeMillis();
                    url.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.streamPort)
                            .append("/hcnp://").append(mDeviceInfoEx.getDeviceSerial()).append(":")
                            .append(mCameraInfoEx.getChannelNo()).append(":").append(getStreamType())
                            .append(":1:1:").append(mDeviceInfoEx.getCasIp()).append(":").append(mDeviceInfoEx.getCasPort())
                            .append("?").append(mSessionID)
                            .append(":").append(vtduToken).append(":")
                            .append(ispType).append(":")
                            .append("55");
                    long endTime = System.currentTimeMillis();
                    // Only the first URL build time is kept in timestamp2.
                    if (((RealPlayRtspInfo) mRealPlayInfo).timestamp2 == 0) {
                        ((RealPlayRtspInfo) mRealPlayInfo).timestamp2 = endTime - startTime;
                    }
                } else {
                    // This form carries no '?', so the log line below prints it in full.
                    url.append("rtsp://")
                            .append(mDeviceInfoEx.getVtmIp())
                            .append(":")
                            .append(mDeviceInfoEx.streamPort)
                            .append("/Ehome://")
                            .append(mDeviceInfoEx.getDeviceSerial())
                            .append(":")
                            .append(mCameraInfoEx.getChannelNo())
                            .append(":")
                            .append(getStreamType())
                            .append(":")
                            .append(0)
                            .append(":").append(mDeviceInfoEx.getAccessIp())
                            .append(":").append(mDeviceInfoEx.getAccessPort());
                }
                String rtspUri = url.toString();
                int queryIndex = rtspUri.indexOf('?');
                // 会话ID与token不写入日志
                LogUtil.debugLog(TAG, "rtspUri=" + (queryIndex >= 0 ? rtspUri.substring(0, queryIndex) : rtspUri));

                if (mStopStatus) {
                    return;
                }
                result = mRtspClientSDK.startRtspProc(mRtspEngineIndex, url.toString());
                // Marks the play request in the timing data and clears requestTime, so the pending
                // request is no longer counted.
                mRealPlayInfo.playTimeInfo.recordPlayTime();
                mRealPlayInfo.playTimeInfo.requestTime = 0;
                errorCode = 340000 + mRtspClientSDK.getLastError();

                // Stats are gathered after every attempt. Fields that are still empty are filled
                // from the engine's counters.
                queryRtspPlayInfo(result, errorCode);

                // Success sets status 3 and arms the RTSP watchdog, which StreamClient shares.
                if (result) {
                    setStatus(3);
                    startRtspReconnTimer();
                    break;
                }
                // Token errors drop the cached tokens so the next getVtduToken call does not reuse
                // them.
                if (errorCode == 340406
                        || errorCode == 340413) {
                    mVideoGoNetSDK.clearTokens();
                    // token失效时重新拉取，仅重置一次重试计数
                    if (0 == firstFlag) {
                        firstFlag = errorCode;
                        i = -1;
                    }
                } else if (errorCode == 340491) {
                    // 340491 waits 500 ms, then retries like any other code.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (errorCode == 340404
                        || errorCode == 340544
                        || errorCode == 340410
                        || errorCode == 340546
                        || errorCode == 340407
                        || errorCode == 340451
                        || errorCode == 340415) {
                    // These codes end the start at once. The engine is released and the attempt
                    // number becomes the retry count.
                    closeRtspConn(mRtspEngineIndex);
                    mRtspEngineIndex = -1;
                    throw new RtspClientException("RtspClient startRtspProc fail:"
                            + errorCode, errorCode, i + 1);
                }
                // Third failed attempt, not counting a rewind: release the engine and throw the
                // last code.
                if (i >= REAL_PLAY_RETRY_COUNT - 1) {
                    closeRtspConn(mRtspEngineIndex);
                    mRtspEngineIndex = -1;
                    throw new RtspClientException("RtspClient startRtspProc fail:"
                            + errorCode, errorCode, i + 1);
                }
            }
        }
    }

    protected void queryRtspPlayInfo(boolean result, int errorCode) {
        // The host and port of the relay that served the stream are taken from the redirect URL.
        String rtspRedirectUrl = mRtspClientSDK.getRedirectUrl(mRtspEngineIndex);
        LogUtil.debugLog(TAG, "RtspClient rtspRedirectUrl:" + rtspRedirectUrl);
        // Ten timing slots are read. Slots 2, 8, 3 and 5 fill timestamps 3, 4, 5 and 6 in that
        // order.
        long[] param = new long[10];
        mRtspClientSDK.getTimes(mRtspEngineIndex, param);

        if (null != mRealPlayInfo && mRealPlayInfo instanceof RealPlayRtspInfo) {
            RealPlayRtspInfo realPlayRtspInfo = (RealPlayRtspInfo) mRealPlayInfo;
            String vtsm_vtdu_addr_port = Utils.substringBetween(rtspRedirectUrl, "rtsp://", "/");
            if (!TextUtils.isEmpty(vtsm_vtdu_addr_port)) {
                String[] ipPortStr = vtsm_vtdu_addr_port.split(":");
                if (ipPortStr.length >= 2) {
                    realPlayRtspInfo.vtduIp = ipPortStr[0];
                    try {
                        realPlayRtspInfo.vtduPortNumber = Integer.parseInt(ipPortStr[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Each timestamp is written only while it is still 0, so the first nonzero value from
            // any attempt is kept. Its code is 0 if the start succeeded or the slot is positive,
            // and the error code otherwise.
            if (realPlayRtspInfo.timestamp3 == 0) {
                realPlayRtspInfo.timestamp3 = param[2];
                realPlayRtspInfo.code3 = (result || param[2] > 0) ? 0
                        : errorCode;
                realPlayRtspInfo.playTimeInfo.setFirstDataDelay(param[2]);
            }
            if (realPlayRtspInfo.timestamp4 == 0) {
                realPlayRtspInfo.timestamp4 = param[8];
                realPlayRtspInfo.code4 = (result || param[8] > 0) ? 0
                        : errorCode;
            }
            if (realPlayRtspInfo.timestamp5 == 0) {
                realPlayRtspInfo.timestamp5 = param[3];
                realPlayRtspInfo.code5 = (result || param[3] > 0) ? 0
                        : errorCode;
                realPlayRtspInfo.playTimeInfo.setDataStartDelay(param[3]);
            }
            if (realPlayRtspInfo.timestamp6 == 0) {
                realPlayRtspInfo.timestamp6 = param[5];
                realPlayRtspInfo.code6 = (result || param[5] > 0) ? 0
                        : errorCode;
                realPlayRtspInfo.playTimeInfo.setStreamStartDelay(param[5]);
            }
            // Overwritten on every call with the latest token fetch duration.
            realPlayRtspInfo.timestamp1 = mVideoGoNetSDK
                    .takeTokenFetchDuration();
        }
    }

    /**
     * 启动私有流直播
     *
     */
    public synchronized void startPlayByStreamClient() throws BaseException {
        // mRealPlayInfo is cast to RealPlayStreamInfo below, so setRealPlayType(5) must have run
        // first.
        if (null == mDeviceInfoEx || null == mCameraInfoEx
                || null == mRealPlayInfo) {
            throw new InnerException("device or camera is null",
                    400001);
        }
        LogUtil.debugLog(TAG, this + " startPlayByStreamClient " + getDeviceID() + ":"
                + getPlayType());
        if (null == mStreamClientSDK || null == mStreamClientCallback) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
            throw new StreamClientException("StreamClient start failed!",
                    249999);
        }

        if (mStopStatus) {
            return;
        }
        // 启动前拉取token
        if (mIsPreRealPlay) {
            // Like RTSP, pre-play only makes sure tokens exist and reports 102 without starting a
            // stream.
            LogUtil.debugLog(TAG,
                    "mISPType:"
                            + mAppManager
                            .getIspType(AppManager.appContext));
            mVideoGoNetSDK.ensureTokens();
        }
        if (mIsPreRealPlay) {
            mRealPlayInfo.playTimeInfo.finish();
            mDeviceInfoEx.setPlayType(mRealPlayType);
            sendMessage(102, 0, 0);
        } else {
            new StringBuilder().append(getDeviceID()).append("/").append(mCameraInfoEx.getChannelNo()).append(":")
                    .append(getPlayType());
            // Same video-level rule as RTSP, with the same 400034 result.
            if ((mCameraInfoEx.getVideoLevel() == 2 || mCameraInfoEx
                    .getVideoLevel() == 3)
                    && mDeviceInfoEx.getFeature(65) == 1) {
                mRealPlayReportInfo.setDataTime();
                sendMessage(103,
                        400034, mRetryCount);
                return;
            }
            sendMessage(125, 0, mRetryCount);
            mRealPlayInfo.playTimeInfo.requestTime = System.currentTimeMillis();
            if (mStopStatus) {
                return;
            }
            // 不需要创建session

            int firstFlag = 0;
            // Up to three attempts, with one rewind after a token error. Unlike RTSP, a new client
            // is made for each attempt.
            for (int i = 0; i < REAL_PLAY_RETRY_COUNT; i++) {
                boolean result = false;
                if (mStopStatus) {
                    return;
                }
                String vtduToken = "";
                try {
                    mCameraInfoEx.getChannelNo();
                    // Token failures are handled as in the RTSP path, but there is no engine to
                    // release.
                    vtduToken = DeviceInfoEx.getVtduToken();
                } catch (VideoGoNetSDKException e) {
                    if (i >= REAL_PLAY_RETRY_COUNT - 1) {
                        ((RealPlayStreamInfo) mRealPlayInfo).code1 = e.getErrorCode();
                        throw new VideoGoNetSDKException(
                                "getVtduToken fail:" + e.getErrorCode(),
                                e.getErrorCode(), e.getResultDes(), i + 1);
                    }
                    continue;
                }

                // A proxy is requested only when the camera needs one and the proxy list was not
                // reported empty. It uses a second token as the peer token and sets np to 1; a
                // failed fetch falls back to np 0 and an empty peer token.
                if (!mIsStreamProxyEmpty
                        && mCameraInfoEx.isProxyRequired(mDeviceInfoEx)) {
                    try {
                        mCameraInfoEx.getChannelNo();
                        mStreamPeerToken = DeviceInfoEx.getVtduToken();
                        ((RealPlayStreamInfo) mRealPlayInfo).np = 1;
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        mStreamPeerToken = "";
                        ((RealPlayStreamInfo) mRealPlayInfo).np = 0;
                    }
                } else {
                    // Without a proxy, the auth token doubles as the peer token.
                    mStreamPeerToken = vtduToken;
                    ((RealPlayStreamInfo) mRealPlayInfo).np = 0;
                }
                int ispType = mAppManager.getIspType(AppManager.appContext);
                CLN_STREAM_INFO_S clnStreamInfo = new CLN_STREAM_INFO_S();
                clnStreamInfo.streamUrl = "";
                // infoType 2 selects the real-time stream block filled in below, with an empty
                // URL.
                clnStreamInfo.infoType = 2;
                clnStreamInfo.needProxy = ((RealPlayStreamInfo) mRealPlayInfo).np == 1 ? true
                        : false;
                clnStreamInfo.clientInfo = mLocalInfo.clientInfo;
                clnStreamInfo.peerToken = mStreamPeerToken;
                clnStreamInfo.real = new CLN_REALSTREAM_INFO_S();
                clnStreamInfo.real.channelNumber = mCameraInfoEx
                        .getChannelNo();
                clnStreamInfo.real.streamType = getStreamType();
                clnStreamInfo.real.clnIspType = ispType;
                clnStreamInfo.real.clnType = 55;
                clnStreamInfo.real.serial = mDeviceInfoEx.getDeviceSerial();
                clnStreamInfo.real.authType = 1;
                clnStreamInfo.real.streamSvrAddr = mDeviceInfoEx.getVtmIp(); // IP地址
                clnStreamInfo.real.streamSrvPort = mDeviceInfoEx.streamPort; // 端口
                clnStreamInfo.real.authSsn = vtduToken;
                // A camera without extension parameters sends "biz=1".
                clnStreamInfo.real.extensionParas = TextUtils.isEmpty(mCameraInfoEx.extensionParas) ? "biz=1" : mCameraInfoEx.extensionParas;

                // A handle of 0 means the client could not be created, which maps to 249998.
                mStreamClientHandle = mStreamClientSDK.creatStreamClient(mStreamClientCallback);
                int errorCode = 0;
                if (0 == mStreamClientHandle) {
                    errorCode = 249998;
                } else {
                    mStreamSsnId = mStreamClientSDK.startStreamProces(mStreamClientHandle, clnStreamInfo);
                    mRealPlayInfo.playTimeInfo.recordPlayTime();
                    mRealPlayInfo.playTimeInfo.requestTime = 0;
                    // startStreamProces returns a session id of 0 or more on success, or a
                    // negative error. For example -5404 becomes 245404.
                    errorCode = 240000 - mStreamSsnId;
                }
                // Success is decided by the session id alone.
                if (mStreamSsnId >= 0) {
                    result = true;
                }
                if (result) {
                    setStatus(3);
                    // StreamClient playback is watched by the RTSP reconnect timer, which restarts
                    // with 249997 for type 5.
                    startRtspReconnTimer();
                    break;
                }
                // Every failed attempt tears down its client before the next attempt or the throw.
                closeStreamConn(mStreamClientHandle, mStreamSsnId);
                mStreamSsnId = -1;
                mStreamClientHandle = 0;
                // Same token, wait and fatal-code handling as RTSP, with the 245 prefix instead of
                // 340.
                if (errorCode == 245406
                        || errorCode == 245413) {
                    mVideoGoNetSDK.clearTokens();
                    // token失效时重新拉取，仅重置一次重试计数
                    if (0 == firstFlag) {
                        firstFlag = errorCode;
                        i = -1;
                    }
                } else if (errorCode == 245491) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (errorCode == 245404
                        || errorCode == 245544
                        || errorCode == 245410
                        || errorCode == 245546
                        || errorCode == 245407
                        || errorCode == 245451
                        || errorCode == 245415) {
                    // A fatal code throws at once; its client was already closed above.
                    throw new StreamClientException("StreamClient startRealStream failed!",
                            errorCode, i + 1);
                }
                // Third failed attempt throws the last code.
                if (i >= REAL_PLAY_RETRY_COUNT - 1) {
                    throw new StreamClientException("StreamClient startStreamProces fail:" + errorCode, errorCode, i + 1);
                }
            }
        }
    }

    protected void closeStreamConn(long clientHandle, int streamSsnId) {
        if (mStreamClientSDK != null) {
            // The stream session is stopped only if it started. The client is deleted whenever it
            // exists.
            if (0 != clientHandle && streamSsnId >= 0) {
                LogUtil.debugLog(TAG, "stopStreamProcess:" + streamSsnId);
                mStreamClientSDK.stopStreamProcess(clientHandle, streamSsnId);
            }
            if (0 != clientHandle) {
                LogUtil.debugLog(TAG, "deleteStreamClient:" + clientHandle);
                mStreamClientSDK.deleteStreamClient(clientHandle);
            }
        }
    }

    /**
     * 停止私有流播放
     */
    public synchronized void stopPlayByStreamClient() {
        // 重连状态控制
        stopRtspReconnTimer();
        // The port is closed before the connection, so no late packet is decoded during teardown.
        closePlayer();
        // Stats must be read here, because the method returns early once the handle or session id
        // has been reset below.
        queryRealStreamInfo(0);
        closeStreamConn(mStreamClientHandle, mStreamSsnId);
        mStreamSsnId = -1;
        mStreamClientHandle = 0;
        // Status 2 disables the error callbacks' restart logic.
        setStatus(2);
    }

    /**
     * 启动PPV直播
     *
     */
    public synchronized void startPlayByPPVClient() throws BaseException {
        // This path does not use mRealPlayInfo, so it only needs the device and camera.
        if (null == mDeviceInfoEx || null == mCameraInfoEx) {
            throw new InnerException("device or camera is null",
                    400001);
        }
        LogUtil.debugLog(TAG, "startPlayByPPVClient " + getDeviceID() + ":"
                + getPlayType());
        if (null == mPPVClientSDK || null == mProgressNotifyCallBack
                || null == mAVDataCallBack) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
                    350002);
        }

        // PPV不需要创建session
        if (mStopStatus) {
            return;
        }
        new StringBuilder().append(getDeviceID()).append("/").append(mCameraInfoEx.getChannelNo()).append(":")
                .append(getPlayType());
        // Message 125 announces the attempt, as on the other paths.
        sendMessage(125, 0, mRetryCount);
        // Connects through the device's access server with the device's user name and password.
        ST_ACCESS_SERVER_INFO serverInfo = new ST_ACCESS_SERVER_INFO();
        serverInfo.szAcessServerIP = mDeviceInfoEx.getAccessIp();
        serverInfo.nAcessServerPort = mDeviceInfoEx.getAccessPort();
        serverInfo.szUserName = mDeviceInfoEx.getUserName();
        serverInfo.szUserPwd = mDeviceInfoEx.getUserPwd();

        if (mStopStatus) {
            return;
        }
        // -1 from the connect call fails with 350003.
        mDeviceID = mPPVClientSDK.PPVConnectDeviceByACS(
                mDeviceInfoEx.getDeviceSerial(), serverInfo,
                mProgressNotifyCallBack, 10, 0);
        if (-1 == mDeviceID) {
            throw new PPVClientException(
                    "PPVClient PPVConnectDeviceByACS failed!",
                    350003);
        }
        if (mStopStatus) {
            return;
        }

        // A negative stream id fails with 350006. Data then arrives through mAVDataCallBack.
        mStreamId = mPPVClientSDK.PPVRealPlayStart(mDeviceID,
                mCameraInfoEx.getChannelNo(),
                getStreamType(),
                mAVDataCallBack, 12,
                mProgressNotifyCallBack, 16);
        boolean runresult = mStreamId >= 0;
        if (mStopStatus) {
            return;
        }
        if (!runresult) {
            throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
                    350006);
        }

        // Success sets status 3 and arms the PPV timer, whose stall leads to a stream or RTSP
        // fallback instead of a PPV retry.
        if (runresult) {
            setStatus(3);
            startPPVDisplayTimer();
        }
    }

    /**
     * 停止RTSP播放
     */
    public synchronized void stopPlayByRtspClient() {
        // 重连状态控制
        stopRtspReconnTimer();
        closePlayer();
        // Stops and releases the engine, then marks it -1 so a second stop does nothing.
        closeRtspConn(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        setStatus(2);
    }


    protected void closeRtspConn(int rtspEngineIndex) {
        // Stops the RTSP process and then releases the engine. The caller is responsible for
        // resetting its stored index.
        if (null != mRtspClientSDK && -1 != rtspEngineIndex) {
            LogUtil.debugLog(TAG, "RtspClient is stopping..." + rtspEngineIndex);
            mRtspClientSDK.stopRtspProc(rtspEngineIndex);
            mRtspClientSDK.releaseRtspClientEngineer(rtspEngineIndex);
        }
    }

    /**
     * 停止PPV播放
     */
    public synchronized void stopPlayByPPVClient() {
        // 重连状态控制
        stopPPVDisplayTimer();
        // Same order as the other stops: timer, then decoder, then connection.
        closePlayer();
        closePpvConn();
        setStatus(2);
    }

    private void closePpvConn() {
        // Stops the stream and disconnects the device. Only mDeviceID is reset, and it alone
        // guards a repeat call.
        if (null != mPPVClientSDK && -1 != mDeviceID) {
            LogUtil.debugLog(TAG, "PPVClient is stopping...");
            // 停止预览
            mPPVClientSDK.PPVRealPlayStop(mStreamId);
            // 断开连接
            mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
            mDeviceID = -1;
        }
    }

    @Override
    public synchronized void stopPlay() {
        // The decoder is closed first so no NetSDK data is decoded while the preview stops.
        closePlayer();
        if (-1 != mNetSDKHandle && null != mNetSDK) {
            if (!mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle)) {
                int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:" + errorCode);
            }

            LogUtil.debugLog(TAG, "NET_DVR_StopRealPlay OK");
            // The handle is cleared even when NET_DVR_StopRealPlay failed, so a new startPlay is
            // allowed.
            mNetSDKHandle = -1;
        }
        setStatus(2);
    }

    public synchronized void newDeviceStopPlay() {
        // 重连状态控制
        stopCASReconnTimer();
        // The watchdog is stopped first so it cannot restart a session being stopped.
        closePlayer();

        // 非预连接的会话放到线程池中关闭
        if (mRealPlayType != 6) {
            // Copies of the handle and type are captured, so the background close is unaffected by
            // later starts that change the fields.
            final int sessionhandle = mSessionHandle;
            final int realPlayType = mRealPlayType;
            // Closing happens on the download pool, so this synchronized stop does not wait on
            // CAS.
            ThreadManager.getDownloadPool().execute(new Runnable() {
                @Override
                public void run() {
                    closeCasConn(realPlayType, sessionhandle);
                }
            });
        } else {
            // A pre-connected session is closed inline under the current type.
            closeCasConn(mSessionHandle);
        }
        // Cleared in both branches, so a later start creates or borrows a new session.
        mSessionHandle = -1;
        setStatus(2);
    }

    private void closeCasConn(int sessionhandle) {
        // Uses the current mRealPlayType to choose how to close.
        closeCasConn(mRealPlayType, sessionhandle);
    }

    private void closeCasConn(int realPlayType, int sessionhandle) {
        // Does nothing without CASClient or with handle -1.
        if (null != mCASClient && -1 != sessionhandle) {
            LogUtil.infoLog(TAG, "CASClient is stopping...");

            // A pre-connected session is only stopped from playing and detached from this player's
            // callback, so the pre-connection stays usable. If stopping fails, the device's
            // pre-connection is reset and a new pre-real-play is started.
            if (realPlayType == 6) {
                if (!mCASClient.stopPlayWithPreConnection(sessionhandle, mStreamInfo)) {
                    LogUtil.errorLog(TAG, "mCASClient stopPlayWithPreConnection fail:" + (380000 + mCASClient.getLastError()));
                    mDeviceInfoEx.resetPreConnect();
                    CameraListController.getInstance().startPreRealPlay(
                            mDeviceInfoEx, true);
                } else {
                    mDeviceInfoEx.getDeviceSerial();
                    if (!mCASClient.setCallback(sessionhandle, null)) {
                        LogUtil.errorLog(TAG, "mCASClient setCallback fail:" + (380000 + mCASClient.getLastError()));
                    }
                }
            } else {
                // Other sessions are stopped and then destroyed. Failures are only logged.
                if (!mCASClient.stop(sessionhandle)) {
                    LogUtil.errorLog(TAG, "mCASClient stop fail:" + (380000 + mCASClient.getLastError()));
                }
                if (!mCASClient.destroySession(sessionhandle)) {
                    LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + (380000 + mCASClient.getLastError()));
                }
            }
            LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
    }

    /**
     * No-op for this player.
     */
    @Override
    public void setSurfaceNull() {
    }

    @Override
    public void recoverSurface() {
    }

    @Override
    public void setSoundOpen(boolean soundOpen) {
        // Only stores the choice. It takes effect the next time openPlayer opens a port.
        mIsSoundOpen = soundOpen;
    }

    public void setSurfaceSize(int w, int h) {
    }

    @Override
    public void setFECMediaPlayer(FecControl mFECMediaPlayer) {
    }

    @Override
    public boolean openSound() {
        // Fails, leaving the flag alone, when no port is open, when a voice talk is active, or
        // when playSound fails.
        boolean ret = false;
        if (-1 != mPlayPort && null != mPlaySDK) {
            // Sound is not opened while DeviceManager2 reports a voice talk.
            if (mDeviceManager.isVoiceTalking()) {
                LogUtil.debugLog(TAG, mPlayPort
                        + " isVoiceTalking, openSound fail");
            } else if (!mPlaySDK.playSound(mPlayPort)) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.errorLog(TAG, mPlayPort + " playSound fail:" + error);
            } else {
                // The flag is set only when playSound succeeds.
                mIsSoundOpen = true;
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean closeSound() {
        // Returns false, leaving the flag alone, when no port is open or stopSound fails.
        boolean ret = false;
        if (-1 != mPlayPort && null != mPlaySDK) {
            if (!mPlaySDK.stopSound()) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.errorLog(TAG, mPlayPort + " closeSound fail:" + error);
            } else {
                mIsSoundOpen = false;
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean isHard() {
        // Reflects the last requested or applied state, not a fresh query of the decoder.
        return mSwitchToHard;
    }

    @Override
    public boolean switchToHard(boolean hard) {
        // Hardware decode needs API 16 or higher and a player that is not aborted.
        if (Build.VERSION.SDK_INT < 16 || mStopStatus) {
            return false;
        }
        // Asking for the current state does nothing and returns false.
        if (hard == mSwitchToHard) {
            return false;
        }

        // Before a port exists the wish is stored and applied by the next openPlayer. For example
        // switchToHard(true) before the first header makes that port try setHardDecode.
        if (-1 == mPlayPort || null == mPlaySDK) {
            mSwitchToHard = hard;
            return false;
        }

        // Switching is refused until a surface is set and the first frame has been shown.
        if (null == mPlaySurface || !mDisplay) {
            return false;
        }

        boolean ret = false;

        LogUtil.debugLog(TAG, hard ? " switchToHard start" : " switchToSoft start");
        // Switches the existing port, then restarts play on the same surface.
        ret = hard ? mPlaySDK.switchToHard(mPlayPort) : mPlaySDK.switchToSoft(mPlayPort);
        if (!ret) {
            LogUtil.errorLog(TAG,
                    mPlayPort
                            + (hard ? " switchToHard fail:" : " switchToSoft fail:")
                            + (320000 + mPlaySDK.getLastError(mPlayPort)));
            return false;
        }
        LogUtil.debugLog(TAG, hard ? " switchToHard success" : " switchToSoft success");

        // Recorded once the decoder switch succeeds, even if restarting play fails below.
        mSwitchToHard = hard;
        ret = mPlaySDK.play(mPlayPort, mPlaySurface);
        if (!ret) {
            LogUtil.debugLog(TAG, "switchToHard play fail port:" + mPlayPort);
            LogUtil.errorLog(TAG,
                    mPlayPort
                            + (hard ? " switchToHard play fail:" : " switchToSoft play fail:")
                            + (320000 + mPlaySDK.getLastError(mPlayPort)));
            // A failed restart closes and frees the port. The next data packet reopens it from the
            // saved header in processStreamData.
            mPlaySDK.closeStream(mPlayPort);
            // 释放资源
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return ret;
        }
        return ret;
    }

    @Override
    public boolean capturePictrue(String dirPath, String fileName,
                                  Resources resources, int flag) throws BaseException {
        // Grabs the current frame, then saves it through BitmapUtils with the given directory,
        // file name and flag.
        Bitmap bmp = getPictrue();
        return BitmapUtils.saveBitmaps(dirPath, fileName, bmp,
                resources, flag);
    }

    @Override
    public Bitmap getPictrue() throws BaseException {
        // Needs an open port.
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }
        // The picture size gives the JPEG buffer size.
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        boolean ret = mPlaySDK.getPictureSize(mPlayPort, width, height);
        if (!ret
                || width.value * height.value * 3 / 2 > Integer.MAX_VALUE) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get pic size fail, error code:" + error, error);
        }

        Player.MPInteger JPEGSize = new Player.MPInteger();
        byte[] JPEGPicture = null;
        // width × height × 3 / 2 bytes. For 1920 × 1080 that is 3,110,400 bytes.
        int bufSize = width.value * height.value * 3 / 2;

        try {
            JPEGPicture = new byte[bufSize];
        } catch (OutOfMemoryError e) {
            throw new InnerException("OutOfMemoryError ");
        }
        // getJPEG fills the buffer and reports the encoded length in JPEGSize.
        ret = mPlaySDK.getJPEG(mPlayPort, JPEGPicture, bufSize, JPEGSize);
        LogUtil.debugLog("capturePictrue", "bufSize=" + bufSize);
        LogUtil.debugLog("capturePictrue", "JPEGSize=" + JPEGSize.value);
        if (!ret) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:" + error, error);
        }
        // Decodes the JPEG bytes into a Bitmap.
        return BitmapFactory.decodeByteArray(JPEGPicture, 0, bufSize);
    }

    @Override
    public void startRecord(String recordFileName, String dirPath,
                            Resources resources, int flag) throws BaseException {
        // A second start while recording throws 400002.
        if (1 == mIsRecord) {
            throw new InnerException("is recording",
                    400002);
        }

        // A still picture is captured before the flag is set, so a failed capture throws and
        // leaves recording off.
        capturePictrue(null, dirPath, resources, flag); // 录像前先截取一张图片

        // Only flags recording. saveRecord creates the converter on the next data packet once a
        // header of at least 14 bytes has arrived.
        mIsRecord = 1;
        mRecordFilePath = recordFileName;
    }

    @Override
    public void stopRecord() {
        // Stopping when not recording does nothing.
        if (0 == mIsRecord) {
            return;
        }
        // The flag is cleared before the release, so saveRecord stops feeding the converter that
        // is being torn down.
        mIsRecord = 0;
        releaseStreamConvert();
    }

    @Override
    public Calendar getOSDTime() {
        // The previous OSD time, or null, is returned when no port is open or the query fails.
        Calendar calendar = mOSDTime;
        if (null == mPlaySDK || null == mPlaySDK
                || !(mPlayPort >= 0)) {
            return calendar;
        }
        Player.MPSystemTime systemTime = new Player.MPSystemTime();
        // Reads the device timestamp of the frame now in the decoder.
        boolean ret = mPlaySDK.getSystemTime(mPlayPort, systemTime);
        if (!ret) {
            return calendar;
        }
        if (null == mOSDTime) {
            mOSDTime = Calendar.getInstance();
        }
        // Calendar months start at 0, so the SDK month is shifted down: month 3 becomes
        // Calendar.MARCH.
        mOSDTime.set(systemTime.year, systemTime.month - 1, systemTime.day,
                systemTime.hour, systemTime.min, systemTime.sec);

        return mOSDTime;
    }

    /**
     * 创建录像转封装，加密码流需设置密钥
     */
    private void createStreamConvert(byte[] hikHeader, int headerLen) throws StreamConvertException {
        // Does nothing without a header or when a converter already exists.
        if (null == hikHeader || 0 == headerLen || -1 != mTransHandle) {
            LogUtil.debugLog(TAG, "createStreamConvert, hikHeader is null or headerLen is " + headerLen);
            return;
        }
        LogUtil.debugLog(TAG, "createStreamConvert:" + new String(hikHeader));
        // The converter is built from the saved stream header.
        mTransHandle = mStreamConvert.Create(hikHeader, headerLen, 5);
        if (-1 == mTransHandle) {
            LogUtil.debugLog(TAG, "StreamConvert Create failed!");
            throw new StreamConvertException("StreamConvert Create failed",
                    250000 + mStreamConvert.getLastError());
        }
        // 设置解密信息
        if (mDeviceInfoEx != null
                && mDeviceInfoEx.getEncryptType() == 1
                && mDeviceInfoEx.getUserPwd() != null) {
            // Encrypted streams (type 1) use the device password bytes as key. The key length is
            // given in bits, 8 per byte, so a 6-byte password gives 48.
            byte[] szKey = mDeviceInfoEx.getUserPwd().getBytes();
            // On a key failure the converter is released and the handle reset, so the next packet
            // tries to create it again.
            if (!mStreamConvert.SetEncryptKey(mTransHandle,
                    1,
                    szKey, szKey.length * 8)) {
                if (!mStreamConvert.Release(mTransHandle)) {
                    LogUtil.debugLog(TAG, "StreamConvert Release fail");
                }
                mTransHandle = -1;
                throw new StreamConvertException("StreamConvert SetSecretKey failed",
                        250000 + mStreamConvert.getLastError());
            }
        }

        // Starts writing to mRecordFilePath. A failure releases the converter the same way.
        if (!mStreamConvert.Start(mTransHandle, null, mRecordFilePath)) {
            if (!mStreamConvert.Release(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Release fail");
            }
            mTransHandle = -1;
            LogUtil.debugLog(TAG, "StreamConvert start failed");
            throw new StreamConvertException("StreamConvert start failed",
                    250000 + mStreamConvert.getLastError());
        }
    }

    /**
     * 输入录像数据流
     */
    private boolean inputRecordData(byte[] pBuffer, int bufferSize) {
        boolean ret = false;
        // With no converter it reports success, so callers can pass data freely.
        if (0 > mTransHandle) {
            return true;
        }

        LogUtil.debugLog(TAG, "inputRecordData dataLen:" + bufferSize);
        // Input errors are logged and reported only through the return value.
        if (!mStreamConvert.InputData(mTransHandle, 0, pBuffer, bufferSize)) {
            LogUtil.debugLog(TAG, "StreamConvert InputData failed, error code:"
                    + (250000 + mStreamConvert.getLastError()));
            return ret;
        }
        return true;
    }

    /**
     * 保存录像数据
     *
     * @param buf
     * @param size
     */
    private void saveRecord(byte[] buf, int size) {
        // Recording needs a header of at least 14 bytes.
        if (!mStopStatus && 1 == mIsRecord && mHikHeader != null
                && mHeaderLen >= 14) {
            try {
                LogUtil.debugLog(TAG, "saveRecord");
                // The converter is created lazily from a copy of the saved header on the first
                // data packet after startRecord.
                if (-1 == mTransHandle) {
                    createStreamConvert(Utils.copyBytes(mHikHeader, mHeaderLen), mHeaderLen);
                }

                // Data is fed only once a converter exists.
                if (-1 != mTransHandle) {
                    inputRecordData(buf, size);
                }
            } catch (StreamConvertException e) {
                // Converter errors become message 108 with the code in arg1. The recording flag
                // stays on, so the next packet tries to create the converter again.
                sendMessage(108,
                        e.getErrorCode(), 0);
            }

        }

    }

    private void releaseStreamConvert() {
        // Nothing to release when no converter exists.
        if (0 > mTransHandle) {
            return;
        }
        if (!mStreamConvert.Stop(mTransHandle)) {
            LogUtil.debugLog(TAG, "StreamConvert Stop fail");
        }
        try {
            // A 500 ms pause separates Stop and Release.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The handle is reset even if Release fails.
        if (!mStreamConvert.Release(mTransHandle)) {
            LogUtil.debugLog(TAG, "StreamConvert Release fail");
        }
        mTransHandle = -1;
    }

    private void setPlayerSecretKey() throws PlaySDKException {
        // Same key rule as the converter: only for encryption type 1 with a password present.
        if (mDeviceInfoEx != null
                && mDeviceInfoEx.getEncryptType() == 1
                && mDeviceInfoEx.getUserPwd() != null) {
            byte[] szKey = mDeviceInfoEx.getUserPwd().getBytes();
            LogUtil.debugLog(TAG, "openPlayer PlaySDK.setSecretKey");
            // The key length is given in bits, so the byte count is multiplied by 8.
            if (!mPlaySDK.setSecretKey(mPlayPort, 1, szKey, szKey.length * 8)) {
                LogUtil.debugLog(TAG, "setSecretKey fail port:" + mPlayPort);
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                // A failed key frees the port and resets it, so openPlayer's caller gets an
                // exception and no port is left open.
                mPlaySDK.freePort(mPlayPort);
                mPlayPort = -1;
                LogUtil.warnLog(TAG, "setSecretKey fail");
                throw new PlaySDKException("play sdk setSecretKey fail, error code:" + error, error);
            }
        }
    }

    private boolean openPlayer(byte[] header, int headerLen)
            throws PlaySDKException {
        boolean ret = false;
        // Cleared first, so onDisplay's first-frame block runs again for the new port.
        mDisplay = false;

        // Refuses to open a second port. processStreamHeader always calls closePlayer first to
        // avoid this.
        if (-1 != mPlayPort) {
            LogUtil.warnLog(TAG, "mPlayPort is not -1");
            return ret;
        }
        if (null == mPlaySDK) {
            LogUtil.warnLog(TAG, "mPlaySDK is NULL");
            return ret;
        }
        // A failed getPort throws with 320000 + the Player's last error.
        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            LogUtil.warnLog(TAG, "getPort fail");
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk getPort fail, error code:"
                    + error, error);
        }

        LogUtil.infoLog(TAG, getDeviceID() + " openPlayer port:" + mPlayPort);
        // The key is set before openStream, so encrypted streams can be decoded from their first
        // frame.
        setPlayerSecretKey();

        // Each failure from here on frees the port and sets it to -1 before throwing, so no
        // half-open port remains.
        ret = mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB);
        if (!ret) {
            LogUtil.debugLog(TAG, "setDisplayCB fail port:" + mPlayPort);
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "setDisplayCB fail");
            throw new PlaySDKException("play sdk setDisplayCB fail, error code:"
                    + error, error);
        }

        // Opens the stream with the header and a 2 MiB buffer.
        ret = mPlaySDK.openStream(mPlayPort, header, headerLen,
                PLAYBUF_SIZE);
        if (!ret) {
            LogUtil.debugLog(TAG, "openStream fail port:" + mPlayPort);
            int error1 = 320000 + mPlaySDK.getLastError(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "openStream fail");
            throw new PlaySDKException("play sdk openStream fail, error code:" + error1, error1);
        }


        // Hardware decode is tried only above API 16, and only when requested or during voice
        // talk. mSwitchToHard ends up true only if setHardDecode succeeded.
        if (Build.VERSION.SDK_INT > 16) {
            if (mSwitchToHard
                    || mDeviceManager.isVoiceTalking()) {
                ret = mPlaySDK.setHardDecode(mPlayPort, 1);
                if (!ret) {
                    LogUtil.debugLog(TAG, "setHardDecode 1 fail:" + (mPlaySDK.getLastError(mPlayPort) + 320000));
                    mSwitchToHard = false;
                } else {
                    LogUtil.debugLog(TAG, "setHardDecode 1 success");
                    mSwitchToHard = true;
                }
            } else {
                mSwitchToHard = false;
            }
        } else {
            mSwitchToHard = false;
        }

        // Disables audio sync; a failure here is only logged.
        ret = mPlaySDK.syncToAudio(mPlayPort, 0);
        if (!ret) {
            LogUtil.debugLog(TAG, "syncToAudio 0 fail");
        }

        LogUtil.infoLog(TAG, "play port:" + mPlayPort + ", play:" + mPlaySurface);
        // Plays on the stored surface. A failure closes the stream and frees the port.
        ret = mPlaySDK.play(mPlayPort, mPlaySurface);
        if (!ret) {
            LogUtil.debugLog(TAG, "play fail port:" + mPlayPort);
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            mPlaySDK.closeStream(mPlayPort);
            // 释放资源
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.warnLog(TAG, "play fail");
            throw new PlaySDKException("play sdk play fail, error code:" + error, error);
        }
        // Sound follows the stored preference on every new port.
        if (mIsSoundOpen) {
            openSound();
        }
        return true;
    }

    private void closePlayer() {
        // Safe to call with no open port. Only the flags are reset then.
        LogUtil.infoLog(TAG, getDeviceID() + " closePlayer port:" + mPlayPort);
        int error = 0;
        if (-1 != mPlayPort && null != mPlaySDK) {
            // The display callback is detached first so no frame reaches onDisplay during
            // teardown.
            if (!mPlaySDK.setDisplayCB(mPlayPort, null)) {
                error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.errorLog(TAG, "closePlayer setDisplayCB fail:" + error);
            }
            if (!mPlaySDK.stop(mPlayPort)) {
                error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.errorLog(TAG, "closePlayer stop fail:" + error);
            }
            // Hardware decode is turned off before the stream is closed, using the same API check
            // as openPlayer.
            if (Build.VERSION.SDK_INT > 16) {
                if (mSwitchToHard) {
                    if (!mPlaySDK.setHardDecode(mPlayPort, 0)) {
                        LogUtil.errorLog(TAG, "setHardDecode 0 fail");
                    }
                }
            }
            // Errors are logged and teardown continues, so the port is always freed.
            if (!mPlaySDK.closeStream(mPlayPort)) {
                error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.errorLog(TAG, "closePlayer closeStream fail:" + error);
            }
            if (!mPlaySDK.freePort(mPlayPort)) {
                error = 320000 + mPlaySDK.getLastError(mPlayPort);
                LogUtil.errorLog(TAG, "closePlayer freePort fail:" + error);
            }
        }
        // Reset in all cases, so a following openPlayer is allowed.
        mDisplay = false;
        mPlayPort = -1;
    }

    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    @Override
    public void setPlaySurface(SurfaceHolder surfaceholder) {
        // A live port gets the new surface at once.
        if (null != mPlaySDK && -1 != mPlayPort) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, surfaceholder);
        }
        // Stored for the next openPlayer or switchToHard.
        mPlaySurface = surfaceholder;
    }

    @Override
    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    @Override
    public long getStreamFlow() {
        return mStreamFlow;
    }

    @Override
    public void resetStreamFlow() {
        // Zeroes the byte counter that the data callbacks add to.
        mStreamFlow = 0;
    }

    protected void setStatus(int s) {
        // Only 2 and 3 are set in this class: 3 after a successful start, 2 after a stop.
        mStatus = s;
    }

    public int getStatus() {
        return mStatus;
    }

    private void startPPVDisplayTimer() {
        // Replaces any running PPV timer, so only one ticks.
        stopPPVDisplayTimer();
        mPPVDisplayTimer = new Timer();
        mPPVDisplayTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startPPVDisplayTimer mReconnCount:"
                        + mNoDataSeconds + ", mDisplayCount:" + mNoDisplaySeconds);
                // An aborted player stops its own timer on the next tick.
                if (mStopStatus) {
                    this.cancel();
                    stopPPVDisplayTimer();
                    return;
                }
                // Uses the same shared counters as the CAS timer. The PPV data callback resets
                // mNoDataSeconds.
                mNoDataSeconds++;
                mNoDisplaySeconds++;
                // More than 15 s without data or 30 s without a displayed frame abandons PPV.
                if (mNoDataSeconds > REAL_CONNECT_TIMEOUT
                        || mNoDisplaySeconds > PLAY_DISPLAY_TIMEOUT) {
                    this.cancel();
                    // The task cancels itself before leaving PPV.
                    handleRestartPpvPlay();
                }

            }
        };
        try {
            mPPVDisplayTimer.schedule(mPPVDisplayTimerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void handleRestartPpvPlay() {
        LogUtil.infoLog(TAG, "handleRestartPpvPlay mReconnCount:" + mNoDataSeconds
                + ", mDisplayCount:" + mNoDisplaySeconds);
        // Stops the timer and zeroes the counters before the fallback.
        stopPPVDisplayTimer();
        setStartTime();
        try {
            // PPV is never retried. It always falls back to stream or RTSP playback by the
            // device's stream mode.
            startStreamClientPlay();
        } catch (BaseException e) {
            e.printStackTrace();
            mRealPlayReportInfo.setDataTime();
            sendMessage(103,
                    e.getErrorCode(), e.getRetryCount());
        }
        // The PPV connection is closed after the new transport has started or failed.
        closePpvConn();
    }

    private void stopPPVDisplayTimer() {
        LogUtil.debugLog(TAG, "stopPPVDisplayTimer");
        // Cancels both the timer and its task, and tolerates being called when neither exists.
        if (mPPVDisplayTimer != null) {
            mPPVDisplayTimer.cancel();
            mPPVDisplayTimer = null;
        }

        if (null != mPPVDisplayTimerTask) {
            mPPVDisplayTimerTask.cancel();
            mPPVDisplayTimerTask = null;
        }

        // Also zeroes the counters shared with the CAS and RTSP timers.
        mNoDataSeconds = 0;
        mNoDisplaySeconds = 0;
    }

    /**
     * RTSP/私有流播放失败后的重试处理
     */
    private synchronized void handleRestartRtspPlay(int errorCode) {
        LogUtil.infoLog(TAG, "handleRestartRtspPlay errorCode:" + errorCode
                + ", mReconnCount:" + mNoDataSeconds + ", mRetryCount:"
                + mRetryCount + ", mDisplayCount:" + mNoDisplaySeconds);
        // Stops the watchdog first so it cannot fire again during the restart.
        stopRtspReconnTimer();
        // Must run before the handles are cleared below, because it needs a live client and
        // session.
        queryRealStreamInfo(errorCode);
        // The error is written to the failed attempt's detail before setRealPlayType replaces it.
        if (mRealPlayInfo != null) {
            mRealPlayInfo.decodeType = errorCode;
        }
        setReportErrorCode(errorCode);

        // 取出旧连接句柄，稍后关闭
        long streamClientHandle = mStreamClientHandle;
        // The old RTSP and StreamClient handles are detached so the new start creates its own.
        // They are closed below once it is known which close order applies.
        int streamSsnId = mStreamSsnId;
        // Clearing the fields also makes queryRealStreamInfo skip the old session.
        mStreamSsnId = -1;
        mStreamClientHandle = 0;
        // The old RTSP engine index is detached the same way.
        int rtspEngineIndex = mRtspEngineIndex;
        mRtspEngineIndex = -1;
        try {
            // A device with connect type 6 moves to pre-connected P2P over CAS regardless of the
            // retry count.
            if (null != mDeviceInfoEx
                    && mDeviceInfoEx.getConnectType() == 6) {
                setRealPlayType(6);
                newDeviceStartPlay();
            } else if (mRetryCount >= REAL_PLAY_RETRY_COUNT) {
                // 超过三次，直接播放失败
                LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
                mRealPlayReportInfo.setDataTime();
                sendMessage(103, errorCode, mRetryCount);
            } else {
                // 播放失败后保持原来方式重试
                mRetryCount++;
                // For 340491 and 245491 the old connection is closed first and 500 ms pass before
                // the new start. For other codes the old connection is closed after the new start.
                if (errorCode == 340491 ||
                        errorCode == 245491) {
                    // Close now for these codes only; the close at the end is skipped for them.
                    closeRtspConn(rtspEngineIndex);
                    closeStreamConn(streamClientHandle, streamSsnId);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The transport is kept as it was: type 5 stays on StreamClient, anything else
                // restarts as RTSP.
                if (mRealPlayType == 5) {
                    setRealPlayType(5);
                    startPlayByStreamClient();
                } else {
                    setRealPlayType(3);
                    startPlayByRtspClient();
                }
            }
        } catch (BaseException e) {
            // A failed restart becomes message 103 with its code and retry count.
            e.printStackTrace();
            mRealPlayReportInfo.setDataTime();
            sendMessage(103,
                    e.getErrorCode(), e.getRetryCount());
        }

        // 关闭旧连接
        if (errorCode != 340491 &&
                errorCode != 245491) {
            // The old connection is closed after the new one has been started.
            closeRtspConn(rtspEngineIndex);
            closeStreamConn(streamClientHandle, streamSsnId);
        }
    }

    /**
     * 电子放大使用
     */
    @Override
    public void setDisplayRegion(boolean isStop, final CustomRect srcRect,
                                 final CustomRect dstRect) throws BaseException {
        // Zoom needs an open port.
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        // Refused while status is 0 or 1.
        if (mStatus == 0
                || 1 == mStatus) {
            throw new InnerException("mStatus = " + mStatus);
        }
        // Unless stopping, the region is reset to the full picture with a null rectangle first.
        if (!isStop) {
            // A reset failure throws 320000 + the Player's last error.
            boolean ret = mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 1);
            if (!ret) {
                int error = 320000 + mPlaySDK.getLastError(mPlayPort);
                throw new PlaySDKException("play sdk get jpeg fail, error code:" + error, error);
            }
        }
        // Both rectangles are required.
        if (null == srcRect || null == dstRect) {
            throw new InnerException("original/current is null");
        }
        // Zoom is refused with 400037 while hardware decoding is on.
        if (isHard()) {
            throw new InnerException("player hard limit",
                    400037);
        }

        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        // The source picture size scales the view rectangles into picture coordinates.
        boolean ret = mPlaySDK.getPictureSize(mPlayPort, width, height);
        if (!ret) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:"
                    + error, error);
        }
        // The zoom factor is taken from widths only and applied to both axes.
        float rateW = (float) (srcRect.getWidth() * 1.0 / dstRect.getWidth());/// 获取放大的倍数


        // Example: a 1920 × 1080 picture with srcRect width 500 and dstRect width 1000 gives rateW
        // 0.5, so the region is 960 × 540.
        float widthRegion = width.value * rateW;
        float heightRegion = rateW * height.value;
        // 解码后码流对应到播放面板中所对应的起始点坐标对应坐标x和y
        float x = (float) (width.value
                * Math.abs(dstRect.x - srcRect.x) * 1.0 / dstRect.getWidth());
        // The offset scales the view offset into picture pixels. Continuing the example, an x
        // offset of 100 on a 1000-wide dstRect gives x = 1920 × 100 / 1000 = 192.
        float y = (float) (height.value
                * Math.abs(dstRect.y - srcRect.y) * 1.0 / dstRect.getHeight());

        // 码流解码面板面积大小
        Player.MPRect srcMPRect = new Player.MPRect();
        // The full decoded picture, used as the bounds for clamping.
        srcMPRect.left = 0;
        srcMPRect.top = 0;
        srcMPRect.right = width.value;
        srcMPRect.bottom = height.value;

        // 放大范围坐标信息
        Player.MPRect smallMPRect = new Player.MPRect();
        // The float coordinates are truncated to whole pixels.
        smallMPRect.left = (int) x;
        smallMPRect.top = (int) y;
        smallMPRect.right = (int) (x + widthRegion);
        smallMPRect.bottom = (int) (heightRegion + y);

        // Keeps the zoom rectangle inside the picture bounds before it is applied.
        CustomRect.clampRegion(srcMPRect, smallMPRect);
        // Applies the zoom rectangle to display region 0 on the stored surface.
        ret = mPlaySDK.setDisplayRegion(mPlayPort, 0, smallMPRect, mPlaySurface, 1);

        if (!ret) {
            int error = 320000 + mPlaySDK.getLastError(mPlayPort);
            throw new PlaySDKException("play sdk get jpeg fail, error code:"
                    + error, error);
        }
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    protected void sendMessage(int status, int result, int progress) {
        // With no handler the message is dropped and only logged.
        if (null == mHandler) {
            LogUtil.errorLog(TAG, "sendMessage mHandler is null:" + status);
            return;
        }

        // The status goes in what, the result or size in arg1 and the progress or retry count in
        // arg2.
        Message msg = mHandler.obtainMessage();
        msg.what = status;
        msg.arg1 = result;
        msg.arg2 = progress;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    private void queryRealStreamInfo(int errorCode) {
        // Only a private-stream detail with a live client and session can be queried. Otherwise
        // nothing is recorded.
        if (null == mStreamClientSDK || 0 == mStreamClientHandle
                || mStreamSsnId < 0 || null == mRealPlayInfo
                || !(mRealPlayInfo instanceof RealPlayStreamInfo)) {
            return;
        }

        RealPlayStreamInfo realPlayStreamInfo = (RealPlayStreamInfo) mRealPlayInfo;
        // Seven counters. Slots 2 and 3 describe the proxy path, 4 and 5 the direct path.
        long[] param = new long[7];
        mStreamClientSDK.queryStreamClnCountTime(mStreamClientHandle,
                mStreamSsnId, param);

        String rtspRedirectUrl = null;

        // Any proxy activity relabels the attempt via 9 and reads the proxy server's address.
        if (param[3] > 0) {// 代理
            realPlayStreamInfo.viaType = 9;
            // When private streaming was enabled but no proxy was requested, rp records why the
            // proxy path was taken. The checks run in order: proxy list empty 84, no peer token
            // 81, shared camera 83, unencrypted device 82, otherwise 90.
            if (realPlayStreamInfo.gvp == 1
                    && realPlayStreamInfo.np == 0) {
                int rp = 90;
                if (mIsStreamProxyEmpty) {
                    rp = 84;
                } else if (TextUtils.isEmpty(mStreamPeerToken)) {
                    rp = 81;
                } else if (mCameraInfoEx.isShared()) {
                    rp = 83;
                } else if (mDeviceInfoEx.getEncryptType() == 0) {
                    rp = 82;
                } else {
                    rp = 90;
                }
                realPlayStreamInfo.setRp(rp);
            }
            rtspRedirectUrl = mStreamClientSDK.queryRealStreamSrvInfo(mStreamClientHandle, mStreamSsnId, 1);
        } else {// 直连
            // Without proxy traffic, the direct server's address is read.
            rtspRedirectUrl = mStreamClientSDK.queryRealStreamSrvInfo(mStreamClientHandle, mStreamSsnId, 2);
        }
        LogUtil.debugLog(TAG, "StreamClient streamRedirectUrl:" + rtspRedirectUrl);

        if (!TextUtils.isEmpty(rtspRedirectUrl)) {
            // The address is expected as "ip:port". Its first two parts fill vtduIp and
            // vtduPortNumber.
            String[] ipPortStr = rtspRedirectUrl.split(":");
            if (ipPortStr.length >= 2) {
                realPlayStreamInfo.vtduIp = ipPortStr[0];
                try {
                    realPlayStreamInfo.vtduPortNumber = Integer
                            .parseInt(ipPortStr[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A port of 0 counts as no server. The IP is cleared and code4 gets the error.
            if (realPlayStreamInfo.vtduPortNumber == 0) {
                realPlayStreamInfo.vtduIp = null;
                realPlayStreamInfo.code4 = errorCode;
            }
        }

        // As in the RTSP path, each timestamp is filled only while still 0. Its code is 0 when any
        // of its slots up to 6 is positive.
        if (realPlayStreamInfo.timestamp2 == 0) {
            realPlayStreamInfo.timestamp2 = param[0];
            realPlayStreamInfo.code2 = getStreamResult(param, 0, 6) ? 0 : errorCode;
        }
        if (realPlayStreamInfo.timestamp3 == 0) {
            realPlayStreamInfo.timestamp3 = param[1];
            realPlayStreamInfo.code3 = getStreamResult(param, 1, 6) ? 0 : errorCode;
            realPlayStreamInfo.playTimeInfo.setFirstDataDelay(param[1]);
        }
        if (realPlayStreamInfo.timestamp4 == 0) {
            // Proxy attempts read slots 2 and 3, direct ones 4 and 5.
            int index = realPlayStreamInfo.viaType == 9 ? 2 : 4;
            realPlayStreamInfo.timestamp4 = param[index];
            realPlayStreamInfo.code4 = getStreamResult(param, index, 6) ? 0 : errorCode;
            realPlayStreamInfo.playTimeInfo.setDataStartDelay(param[index]);
        }
        if (realPlayStreamInfo.timestamp5 == 0) {
            int index = realPlayStreamInfo.viaType == 9 ? 3 : 5;
            realPlayStreamInfo.timestamp5 = param[index];
            realPlayStreamInfo.code5 = getStreamResult(param, index, 6) ? 0 : errorCode;
            realPlayStreamInfo.playTimeInfo.setStreamStartDelay(param[index]);
        }
        // Overwritten every call with the latest token fetch duration.
        realPlayStreamInfo.timestamp1 = mVideoGoNetSDK.takeTokenFetchDuration();
        // Cleared here, so a later attempt may request a proxy again.
        mIsStreamProxyEmpty = false;
    }

    private boolean getStreamResult(long[] params, int b, int e) {
        boolean ret = false;
        // True if any slot from b to e inclusive is positive. For example {0,0,0,0,0,12,0} with
        // b=4 and e=6 is true because slot 5 holds 12.
        for (int i = b; i <= e; i++) {
            if (params[i] > 0) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public String getPlayType() {
        // Builds a log label from the current real-play type.
        String result = "预览->";
        switch (getRealPlayType()) {
            case 1:
                result += "内网直连";
                break;
            case 2:
                result += "普通P2P";
                break;
            case 3:
                result += "RTSP转发";
                break;
            case 4:
                result += "外网直连";
                break;
            case 5:
                // Type 5 adds a proxy suffix when the report's via is 9.
                result += "私有流媒体" + (mRealPlayReportInfo.via == 9 ? "（代理）" : "");
                break;
            case 6:
                result += "预打洞P2P";
                break;
            default:
                result += "未知";
                break;
        }
        return result;
    }

    @Override
    public void setReportErrorCode(int errorCode) {
        // Sets the report's result code and, when a detail exists, the current attempt's as well.
        mRealPlayReportInfo.setResultCode(errorCode);
        if (null != mRealPlayInfo) {
            mRealPlayInfo.updateResultCode(errorCode);
        }
    }

}
