package unnamed;

import android.view.SurfaceHolder;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;

/**
 * Live view of a channel of a device on the local network, through the device SDK. The device is
 * logged in already (the play parameters carry the login handle); the stream the SDK delivers
 * goes to the local player.
 */
public final class RealtimePlayComponent extends AbstractPtzPC {

    /** Top bit of the link mode: sub stream. */
    private static final int LINK_MODE_SUB_STREAM = 0x80000000;

    /**
     * Each fish-eye mode the live view sends (0 is the plain picture) as {place type, correction}
     * for the play library. Place types: ceiling 3, desk 2, wall 1; corrections: PTZ 0, 180° 1,
     * 360° 2, wide angle 3. Modes: PTZ 1, 2, 3 by mount, 360° 4 and 6, 180° 5 and 7, wide angle 8.
     */
    private static final int[][] FISH_EYE_MODES = {null, {3, 0}, {2, 0}, {1, 0}, {3, 2}, {3, 1}, {2, 2}, {2, 1}, {1, 3}};

    private final RealPlayCallBack realPlayCallback;

    public RealtimePlayComponent(PlayParam playParam) {
        super(playParam);
        fishEyeSubPort = -1;
        realPlayCallback = new RealPlayCallBack() {
            @Override
            public void fRealDataCallBack(int lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize) {
                saveRawStream(dwDataType, pBuffer, dwBufSize);
            }
        };
    }

    @Override
    public boolean startPlay() {
        synchronized (playLock) {
            if (!super.startPlay()) {
                return false;
            }
            SimplePlayParam param = (SimplePlayParam) getPlayParam();
            int userId = param.getResultCodeInfo().code;
            ChannelRange range = param.getChannelRange();

            NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
            clientInfo.lChannel = range.start;
            // range.end is the stream: 0 main, 1 sub
            clientInfo.lLinkMode = range.end == 1 ? LINK_MODE_SUB_STREAM : 0;
            playId = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(userId, clientInfo, realPlayCallback, true);
            if (-1 == playId) {
                errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                playStatus = PlayStatus.STOP;
                return false;
            }
            if (range.end == 1) {
                HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(userId, range.start);
            } else {
                HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(userId, range.start);
            }

            if (!waitForDisplay()) {
                HCNetSDK.getInstance().NET_DVR_StopRealPlay(playId);
                playId = -1;
                closePort();
                // once more, with software decoding
                return retryWithSoftDecode(param);
            }
            playStatus = PlayStatus.PLAY;
            return true;
        }
    }

    /**
     * Stops the live view.
     */
    @Override
    public void unregisterCallback() {
        synchronized (playLock) {
            playStatus = PlayStatus.STOP;
            if (recordComponent.recording) {
                recordComponent.stop();
            }
            if (-1 != playId) {
                HCNetSDK.getInstance().NET_DVR_StopRealPlay(playId);
                playId = -1;
            }
            closePort();
            super.unregisterCallback();
        }
    }

    /**
     * Starts (ptzStop false) or stops moving the camera in the direction or zoom of the command.
     */
    @Override
    public boolean ptzMove(boolean ptzStop, int ptzCommand, int speed) {
        if (!isStreaming()) {
            errorCode = 5607;
            return false;
        }
        if (!ptzComponent.ptzControl(playId, ptzStop, ptzCommand, speed)) {
            errorCode = ptzComponent.getLastError();
            return false;
        }
        return true;
    }

    /**
     * Preset command (set, clear, go to) for the preset with the given number.
     */
    @Override
    public boolean ptzPreset(int ptzCommand, int presetIndex) {
        if (!isStreaming()) {
            errorCode = 5607;
            return false;
        }
        if (!ptzComponent.ptzPreset(playId, ptzCommand, presetIndex)) {
            errorCode = ptzComponent.getLastError();
            return false;
        }
        return true;
    }

    /**
     * Shows the picture in a fish-eye mode: the corrected view of the mode takes the window in
     * place of the plain picture and of the view of an earlier mode; 0 gives the plain picture back.
     */
    @Override
    public boolean setDecodeMode(int mode) {
        SurfaceHolder holder = getPlayParam().surfaceHolder;
        if (-1 != fishEyeSubPort) {
            removeFishEyeSubPort(fishEyeSubPort);
            fishEyeSubPort = -1;
        }
        if (0 == mode) {
            return setVideoWindow2(holder);
        }
        if (mode < 0 || mode >= FISH_EYE_MODES.length) {
            errorCode = 5606;
            return false;
        }
        if (!enableFishEye() || !setVideoWindow2(null)) {
            return false;
        }
        fishEyeSubPort = getFishEyeSubPort(FISH_EYE_MODES[mode][0], FISH_EYE_MODES[mode][1], holder);
        if (-1 == fishEyeSubPort) {
            setVideoWindow2(holder);
            return false;
        }
        return setFishEyeEffect(mode);
    }

    @Override
    public void doPlay() {
        startPlay();
    }

    private boolean isStreaming() {
        return -1 != playId && -1 != playPort
                && (PlayStatus.PLAY == playStatus || PlayStatus.PAUSE == playStatus);
    }
}
