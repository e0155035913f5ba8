package unnamed;

import com.elvoro.iVMS.business.component.play.pc.BasePC;
import com.elvoro.iVMS.business.component.play.util.CTimer;

import org.MediaPlayer.PlayM4.Player;

import java.util.Calendar;

/**
 * Base of the playbacks of recorded video, from a device (PlaybackPC) or from the cloud
 * (PlayBackPCEZVIZ). A playback reports its play time through the data callback, can pause and
 * resume, and goes on with the stream it has buffered once the source has sent everything.
 */
public abstract class BasePlaybackPC extends BasePC {

    /** The play lock under the name the cloud playback uses. */
    protected final Object PlayLock;

    /** Progress timer of the device playback. */
    protected CTimer.TimerCallback playTimerTask = null;

    /** Progress timer of the cloud playback. */
    protected CTimer.TimerListener positionTimer = null;

    /** Device playback: the device sent the whole range; only the local player goes on. */
    protected boolean pendingRawData = false;

    /** Cloud playback: the server sent the whole range; only the local player goes on. */
    protected boolean decoderOnly = false;

    /**
     * Receives the play time; the device playback calls it progressListener, the cloud one
     * cloudProgressListener.
     */
    protected PlayComponent.DataCallback progressListener = null;

    protected PlayComponent.DataCallback cloudProgressListener = null;

    public BasePlaybackPC(PlayParam playParam) {
        super(playParam);
        this.PlayLock = playLock;
    }

    /**
     * Creates the source and timer callbacks; the subclasses call it from their constructor.
     */
    protected abstract void initCallbacks();

    @Override
    public void doPlay() {
        startPlay();
    }

    /**
     * Opens the stream again with the given parameters after the first picture did not come.
     */
    protected final boolean retryPlay(PlayParam playParam) {
        return retryWithSoftDecode(playParam);
    }

    /**
     * The source's stream goes to the local player: a header (type 1) opens the player port on it,
     * later data is fed to that port. Data after stop is dropped.
     */
    @Override
    protected void saveRawStream(int streamType, byte[] rawStream, int streamSize) {
        if (PlayStatus.STOP == playStatus) {
            return;
        }
        super.saveRawStream(streamType, rawStream, streamSize);
        if (1 == streamType) {
            if (-1 != playPort) {
                closePort();
            }
            if (!openStream2(rawStream, streamSize) && startLatch.getCount() > 0L) {
                // nothing will be shown: the start stops waiting
                startLatch.countDown();
            }
        } else if (-1 != playPort) {
            Player.getInstance().inputData(playPort, rawStream, streamSize);
        }
    }

    @Override
    public void setDataCallback(PlayComponent.DataCallback callback) {
        this.progressListener = callback;
        this.cloudProgressListener = callback;
    }

    @Override
    public boolean isPlaying() {
        return PlayStatus.PLAY == playStatus;
    }

    @Override
    public boolean isRecording() {
        return recordComponent.recording;
    }

    /**
     * The time of the picture on screen in milliseconds, -1 before the first one.
     */
    @Override
    public long getPlayTime() {
        if (-1 == playPort) {
            return -1;
        }
        Player.MPSystemTime time = new Player.MPSystemTime();
        if (!Player.getInstance().getSystemTime(playPort, time)) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
        calendar.set(Calendar.MILLISECOND, time.ms);
        return calendar.getTimeInMillis();
    }

    /** The play time under the name the cloud playback uses. */
    protected final long currentPosition() {
        return getPlayTime();
    }

    @Override
    public boolean pausePlay() {
        return pauseDevicePlayback();
    }

    @Override
    public boolean resumePlay() {
        return resumeDevicePlayback();
    }

    /** Pause; the device playback implements it. */
    public boolean pauseDevicePlayback() {
        return pauseCloudPlayback();
    }

    /** Pause; the cloud playback implements it. */
    public boolean pauseCloudPlayback() {
        errorCode = 5607;
        return false;
    }

    /** Resume; the device playback implements it. */
    public boolean resumeDevicePlayback() {
        return resumeCloudPlayback();
    }

    /** Resume; the cloud playback implements it. */
    public boolean resumeCloudPlayback() {
        errorCode = 5607;
        return false;
    }
}
