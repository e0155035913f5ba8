package unnamed;

import com.elvoro.iVMS.business.component.play.pc.BasePC;
import com.elvoro.iVMS.business.component.play.util.PCConstant;

import org.MediaPlayer.PlayM4.Player;

import java.util.Calendar;

/**
 * Plays a record file kept on the phone (the play parameters carry its path). The player opens
 * the file and shows it at its own pace, gives its length and played time and seeks in it; its
 * end callback tells when the file has been shown to its end.
 */
public final class LivePlayComponent extends BasePC {

    public LivePlayComponent(PlayParam playParam) {
        super(playParam);
    }

    @Override
    public boolean startPlay() {
        synchronized (playLock) {
            if (!super.startPlay()) {
                return false;
            }
            if (!openPort(((StringPlayParam) getPlayParam()).token)) {
                playStatus = PlayStatus.STOP;
                return false;
            }
            playStatus = PlayStatus.PLAY;
            if (!waitForDisplay()) {
                closePort();
                playStatus = PlayStatus.STOP;
                if (-1 == errorCode) {
                    errorCode = 5606;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Stops playing and closes the file.
     */
    @Override
    public void unregisterCallback() {
        synchronized (playLock) {
            playStatus = PlayStatus.STOP;
            if (recordComponent.recording) {
                recordComponent.stop();
            }
            closePort();
            super.unregisterCallback();
        }
    }

    @Override
    public boolean pausePlay() {
        if (-1 == playPort || PlayStatus.PLAY != playStatus) {
            errorCode = 5607;
            return false;
        }
        if (!Player.getInstance().pause(playPort, 1)) {
            reportError(Player.getInstance().getLastError(playPort));
            return false;
        }
        playStatus = PlayStatus.PAUSE;
        return true;
    }

    @Override
    public boolean resumePlay() {
        if (-1 == playPort || PlayStatus.PAUSE != playStatus) {
            errorCode = 5607;
            return false;
        }
        if (!Player.getInstance().pause(playPort, 0)) {
            reportError(Player.getInstance().getLastError(playPort));
            return false;
        }
        playStatus = PlayStatus.PLAY;
        return true;
    }

    /**
     * The player reads the file itself, so no stream data passes here.
     */
    @Override
    public void setDataCallback(PlayComponent.DataCallback callback) {
    }

    @Override
    public boolean isPlaying() {
        return PlayStatus.PLAY == playStatus;
    }

    @Override
    public boolean isRecording() {
        return recordComponent.recording;
    }

    /** Length of the file in seconds. */
    @Override
    public long getDuration() {
        return -1 == playPort ? 0 : Player.getInstance().getFileTime(playPort);
    }

    /** Seconds played into the file; the file player reads its progress under this name. */
    @Override
    public int getPlaySpeed() {
        return -1 == playPort ? 0 : Player.getInstance().getPlayedTime(playPort);
    }

    /** Goes on from playTime seconds into the file. */
    @Override
    public boolean seekTo(long playTime) {
        if (-1 == playPort || !Player.getInstance().setPlayedTimeEx(playPort, (int) (playTime * 1000))) {
            errorCode = 5607;
            return false;
        }
        return true;
    }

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

    @Override
    public void doPlay() {
        startPlay();
    }

    /**
     * Takes a player port and opens the file on it: display and end callbacks, decoding
     * (hardware when the settings ask for it) and the surface. A file has no key, so none is set.
     */
    private boolean openPort(String path) {
        Player player = Player.getInstance();
        int port = player.getPort();
        if (-1 == port) {
            reportError(0);
            return false;
        }
        playPort = port;
        changeOpenPortCount(1);
        player.setDisplayBuf(port, 5);
        if (!player.openFile(port, path) || !player.setDisplayCB(port, displayCallBack)
                || !player.setFileEndCB(port, playEndCallBack)) {
            reportError(player.getLastError(port));
            closePort();
            return false;
        }
        player.setHardDecode(port, getPlayParam().active
                ? PCConstant.DECODE_TYPE.HARD.getIndex() : PCConstant.DECODE_TYPE.SOFT.getIndex());
        if (!player.play(port, getPlayParam().surfaceHolder)) {
            reportError(player.getLastError(port));
            closePort();
            return false;
        }
        streamOpened = true;
        return true;
    }
}
