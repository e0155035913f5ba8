package com.videogo.realplay;

import android.content.Context;
import android.text.TextUtils;

import com.hik.streamclient.CLN_STREAM_INFO_S;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.RtspClientException;
import com.videogo.exception.StreamClientException;
import com.videogo.report.realplay.RealPlayRtspInfo;
import com.videogo.report.realplay.RealPlayStreamInfo;
import com.videogo.util.LogUtil;

import unnamed.AppConfig;

public class SquarePlayer extends RealPlayer {
    private static final String TAG = "SquarePlayer";
    /**
     * These defaults hold until setSquareInfo is called; mRtspUrl stays null until startPlay.
     */
    private int mChannelNo = -1;
    private String mDeviceId = "";
    private String mRtspUrl = null;
    private int mStreamType = -1;
    private int mVtmPort = 0;
    private String mVtmIp = "";

    public SquarePlayer(Context context) {
        super(context);
    }

    @Override
    public void setSquareInfo(String deviceId, int channelNo, int streamType, String vtmIp, int vtmPort) {
        this.mDeviceId = deviceId;
        this.mChannelNo = channelNo;
        this.mStreamType = streamType;
        this.mVtmIp = vtmIp;
        this.mVtmPort = vtmPort;
    }

    @Override
    public String getDeviceID() {
        return this.mDeviceId;
    }

    @Override
    public synchronized void startPlay(String rtspUrl) throws BaseException {
        // A null or empty URL fails with 400001 before anything is stored.
        if (TextUtils.isEmpty(rtspUrl)) {
            throw new InnerException("rtspUrl is null", 400001);
        }
        this.mRtspUrl = rtspUrl;
        // Prefix matching is case-sensitive; any other scheme fails with 400002 and leaves
        // mRtspUrl holding the rejected URL.
        if (this.mRtspUrl.startsWith("ysproto://")) {
            // The play type is set before starting so that getPlayType, which the start path logs,
            // gives the matching label.
            setRealPlayType(5);
            startPlayByStreamClient();
        } else if (this.mRtspUrl.startsWith("rtsp://")) {
            setRealPlayType(3);
            startPlayByRtspClient();
        } else {
            throw new InnerException("rtspUrl is error", 400002);
        }
    }

    @Override
    public synchronized void stopPlay() {
        stopPlayByRtspClient();
        stopPlayByStreamClient();
    }

    @Override
    public void startPlayByRtspClient() throws BaseException {
        if (this.mRtspUrl == null) {
            throw new InnerException("rtspurl is null", 400001);
        }
        LogUtil.debugLog(TAG, "startPlayByRtspClient " + this.mDeviceId + ":" + getPlayType());
        new StringBuilder().append(this.mDeviceId).append("/").append(this.mChannelNo).append(":").append(getPlayType());
        // mRtspUrl was checked just above, so this branch fails with 340006 only when the RTSP SDK
        // or callback is missing.
        if (this.mRtspUrl == null || this.mRtspClientSDK == null || this.mRtspClientCallback == null) {
            throw new RtspClientException("input param error", 340006);
        } else if (!this.mStopStatus) {
            boolean isOK;
            sendMessage(125, 0, 0);
            if (this.mRealPlayInfo != null) {
                this.mRealPlayInfo.playTimeInfo.requestTime = System.currentTimeMillis();
            }
            this.mRtspEngineIndex = this.mRtspClientSDK.createRtspClientEngine(this.mRtspClientCallback, 0);
            // SDK errors are offset by 340000, e.g. a last error of 7 becomes 340007.
            int errorCode = this.mRtspClientSDK.getLastError() + 340000;
            if (-1 == this.mRtspEngineIndex) {
                throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
            } else if (!this.mStopStatus) {
                int connectTry = 0;
                // connectTry is raised before each attempt, so the third failure throws with a
                // count of 3; failures one and two retry at once on the same engine with no delay.
                while (connectTry < 3) {
                    connectTry++;
                    if (this.mStopStatus) {
                        return;
                    }
                    isOK = this.mRtspClientSDK.startRtspProc(this.mRtspEngineIndex, this.mRtspUrl);
                    if (this.mRealPlayInfo != null) {
                        this.mRealPlayInfo.playTimeInfo.recordPlayTime();
                        // The request time is cleared after every attempt on this path.
                        this.mRealPlayInfo.playTimeInfo.requestTime = 0L;
                    }
                    // The error is read again after each attempt and passed to queryRtspPlayInfo
                    // with the result before the outcome is decided.
                    errorCode = this.mRtspClientSDK.getLastError() + 340000;
                    queryRtspPlayInfo(isOK, errorCode);
                    if (isOK) {
                        setStatus(3);
                        startRtspReconnTimer();
                        return;
                    } else if (connectTry >= 3) {
                        // The engine is closed and its index reset to -1 before the exception
                        // leaves.
                        closeRtspConn(this.mRtspEngineIndex);
                        this.mRtspEngineIndex = -1;
                        throw new RtspClientException("RtspClient startRtspProc failed!", errorCode, connectTry);
                    }
                }
            }
        }
    }

    @Override
    public void startPlayByStreamClient() throws BaseException {
        // The stream path checks the device id, not the URL; an empty id fails with 400001.
        if (TextUtils.isEmpty(this.mDeviceId)) {
            throw new InnerException("rtspurl is null", 400001);
        }
        LogUtil.debugLog(TAG, "startPlayByStreamClient " + this.mDeviceId + ":" + getPlayType());
        new StringBuilder().append(this.mDeviceId).append("/").append(this.mChannelNo).append(":").append(getPlayType());
        // A missing stream SDK or callback is logged and fails with 249999.
        if (this.mStreamClientSDK == null || this.mStreamClientCallback == null) {
            LogUtil.errorLog(TAG, "initialize() StreamClient handle is null!");
            throw new StreamClientException("StreamClient start failed!", 249999);
        } else if (!this.mStopStatus) {
            sendMessage(125, 0, 0);
            if (this.mRealPlayInfo != null) {
                this.mRealPlayInfo.playTimeInfo.requestTime = System.currentTimeMillis();
            }
            if (!this.mStopStatus) {
                int errorCode;
                // count runs from 1 to 3 and is passed to each exception, so the exception reports
                // how many attempts were made.
                int count = 1;
                while (count <= 3) {
                    if (this.mStopStatus) {
                        return;
                    }
                    // A fresh stream description is built for each attempt from mRtspUrl and the
                    // AppConfig client info, with no proxy and an empty peer token.
                    CLN_STREAM_INFO_S cln_stream_info_s = new CLN_STREAM_INFO_S();
                    cln_stream_info_s.streamUrl = this.mRtspUrl;
                    cln_stream_info_s.infoType = 1;
                    cln_stream_info_s.needProxy = false;
                    cln_stream_info_s.clientInfo = AppConfig.getInstance().clientInfo;
                    cln_stream_info_s.peerToken = "";
                    // A new client is created on every attempt; a handle of 0 gives error 249998
                    // and skips starting, leaving mStreamSsnId as it was.
                    this.mStreamClientHandle = this.mStreamClientSDK.creatStreamClient(this.mStreamClientCallback);
                    if (0 == this.mStreamClientHandle) {
                        errorCode = 249998;
                    } else {
                        this.mStreamSsnId = this.mStreamClientSDK.startStreamProces(this.mStreamClientHandle, cln_stream_info_s);
                        if (this.mRealPlayInfo != null) {
                            this.mRealPlayInfo.playTimeInfo.recordPlayTime();
                        }
                        // A negative session id is a failure and maps to a positive code, e.g.
                        // -5491 gives 245491.
                        errorCode = 240000 - this.mStreamSsnId;
                    }
                    // Any session id of 0 or more counts as success.
                    if (this.mStreamSsnId >= 0) {
                        setStatus(3);
                        startRtspReconnTimer();
                        return;
                    }
                    // The failed client is closed and both handles reset before the next attempt.
                    closeStreamConn(this.mStreamClientHandle, this.mStreamSsnId);
                    this.mStreamSsnId = -1;
                    this.mStreamClientHandle = 0;
                    // Code 245491 waits 500 ms before retrying; an interrupt during the wait is
                    // only printed.
                    if (errorCode == 245491) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (errorCode == 245404 || errorCode == 245544 || errorCode == 245410) {
                        throw new StreamClientException("StreamClient startRealStream failed!", errorCode, count);
                    }
                    // The third failure throws with count 3.
                    if (count >= 3) {
                        throw new StreamClientException("StreamClient startRealStream failed!", errorCode, count);
                    }
                    count++;
                }
            }
        }
    }

    @Override
    public String getPlayType() {
        // Builds the label used in the debug logs: a fixed prefix plus a name for type 3 or 5; any
        // other type gets the prefix alone.
        String playType = "直播->";
        switch (getRealPlayType()) {
            case 3:
                return playType + "RTSP转发";
            case 5:
                return playType + "私有流媒体";
            default:
                return playType;
        }
    }

    @Override
    public void initRealPlayInfo(int realPlayType) {
        // Type 3 builds RTSP info with viaType 5, and type 5 builds stream info with viaType 4;
        // both carry type 1 and the VTM address from setSquareInfo. Any other type creates nothing
        // new, and the lines below use whatever mRealPlayInfo already holds.
        switch (realPlayType) {
            case 3:
                this.mRealPlayInfo = new RealPlayRtspInfo();
                this.mRealPlayInfo.viaType = 5;
                ((RealPlayRtspInfo) this.mRealPlayInfo).type = 1;
                ((RealPlayRtspInfo) this.mRealPlayInfo).vtmIp = this.mVtmIp;
                ((RealPlayRtspInfo) this.mRealPlayInfo).vtmPortNumber = this.mVtmPort;
                break;
            case 5:
                this.mRealPlayInfo = new RealPlayStreamInfo();
                this.mRealPlayInfo.viaType = 4;
                ((RealPlayStreamInfo) this.mRealPlayInfo).type = 1;
                ((RealPlayStreamInfo) this.mRealPlayInfo).vtmIp = this.mVtmIp;
                ((RealPlayStreamInfo) this.mRealPlayInfo).vtmPortNumber = this.mVtmPort;
                break;
        }
        this.mRealPlayReportInfo.addDetail(this.mRealPlayInfo);
        this.mRealPlayReportInfo.setStartTime(System.currentTimeMillis());
        this.mRealPlayReportInfo.setResultCode(0);
        this.mRealPlayInfo.playTimeInfo.start();
        this.mRealPlayInfo.playTimeInfo.start();
        // The report carries the device id and channel set in setSquareInfo.
        this.mRealPlayReportInfo.serialNumber = this.mDeviceId;
        this.mRealPlayReportInfo.channelNo = this.mChannelNo;
        // Stream type 1 maps to video level 0 and any other value to 2; the default -1, for
        // example, gives 2.
        this.mRealPlayReportInfo.videoLevel = this.mStreamType != 1 ? 2 : 0;
        // mPlayIndex is post-incremented, so each call takes the counter's current value and the
        // next call gets one more.
        this.mRealPlayInfo.sequence = mPlayIndex++;
    }
}
