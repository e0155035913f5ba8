/*
 * Base for playback components that always report an idle, non-recording state and feed raw stream
 * data into the native Player. The status, seek and callback methods are final constants or
 * no-ops, so subclasses cannot override them. Subclasses inherit saveRawStream, which opens a new
 * stream on type 1 data and pushes all other data into the open port.
 */
package unnamed;

import com.elvoro.iVMS.business.component.play.pc.BasePC;
import com.elvoro.iVMS.business.component.play.ptz.PTZComponent;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;

public abstract class AbstractPtzPC
        extends BasePC {

    private static final String TAG = AbstractPtzPC.class.getName();

    protected PlaybackControl ptzComponent = null;

    public AbstractPtzPC(PlayParam playParam) {
        super(playParam);
        // Every instance gets its own PTZComponent, held through the PlaybackControl type.
        ptzComponent = new PTZComponent();
    }

    @Override
    public final synchronized boolean isPlaying() {
        return false;
    }

    @Override
    public final synchronized boolean isRecording() {
        return false;
    }

    @Override
    public final synchronized long getPlayTime() {
        return 0L;
    }

    @Override
    public final synchronized boolean seekTo(long playTime) {
        return false;
    }

    @Override
    public final synchronized int getStatus() {
        return 0;
    }

    @Override
    public final synchronized void setPlayEndListener(PlayComponent.PlayerCallback listener) {
    }

    @Override
    public final synchronized void setDataCallback(PlayComponent.DataCallback callback) {
    }

    @Override
    public final void setStatusListener(PlayComponent.FrameCallback callback) {
    }

    @Override
    protected void saveRawStream(int streamType, byte[] rawStream, int streamSize) {
        // Data arriving after stop is dropped before it reaches the base class or the Player.
        if (BasePC.PlayStatus.STOP == playStatus) {
            return;
        }
        super.saveRawStream(streamType, rawStream, streamSize);

        if (1 == streamType) {
            // Any port other than -1 is closed first, so openStream2 always starts from a closed
            // port.
            if (-1 != playPort) {
                closePort();
            }
            if (!openStream2(rawStream, streamSize)) {
                displayed = false;
                // If opening fails, the start latch is counted down while it is still held, so a
                // thread waiting on it is released instead of blocking.
                if (startLatch.getCount() > 0L) {
                    startLatch.countDown();
                }
            }
        } else {
            boolean success = Player.getInstance().inputData(playPort, rawStream, streamSize);
            if (!success) {
                LogUtil.debugLog(TAG, "failure mPlayPort = " + playPort + ",iDataType = " + streamType
                        + ",pDataBuffer= " + rawStream.length + ",iDataSize = " + streamSize);
                return;
            }
            LogUtil.debugLog(TAG, "inputData succ remain:" + Player.getInstance().getSourceBufferRemain
                    (playPort));
        }
    }
}
