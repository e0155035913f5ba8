package unnamed;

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

    private final RealPlayCallBack realPlayCallback;

    public RealtimePlayComponent(PlayParam playParam) {
        super(playParam);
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
                return resume(param);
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
        if (!ptzComponent.seekTo(playId, ptzStop, ptzCommand, speed)) {
            errorCode = ptzComponent.getStatus();
            return false;
        }
        return true;
    }

    /**
     * Preset command (set, clear, go to) for the preset with the given number.
     */
    @Override
    public boolean ptzStart(int ptzCommand, int presetIndex) {
        if (!isStreaming()) {
            errorCode = 5607;
            return false;
        }
        if (!ptzComponent.setSpeed(playId, ptzCommand, presetIndex)) {
            errorCode = ptzComponent.getStatus();
            return false;
        }
        return true;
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
