package unnamed;

import com.elvoro.iVMS.business.component.play.pc.BasePC;
import com.elvoro.iVMS.business.component.play.util.PCConstant;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Plays a record file kept on the phone (the play parameters carry its path). The file's header
 * opens a player port, a reader thread feeds the rest, and the player's end callback tells when
 * the file has been shown to its end.
 */
public final class LivePlayComponent extends BasePC {

    private static final String TAG = "LivePlayComponent";

    /** Length of the stream header at the start of a record file. */
    private static final int HEADER_LENGTH = 40;

    private static final int CHUNK_SIZE = 64 * 1024;

    /** Size of the player's stream buffer. */
    private static final int STREAM_BUFFER = 2 * 1024 * 1024;

    /** How long the reader waits when the player's buffer is full. */
    private static final long FULL_BUFFER_WAIT_MS = 20;

    private Thread reader = null;

    private volatile boolean stopped = false;

    private volatile boolean endReached = false;

    private volatile PlayComponent.DataCallback dataCallback = null;

    public LivePlayComponent(PlayParam playParam) {
        super(playParam);
    }

    @Override
    public boolean startPlay() {
        synchronized (playLock) {
            if (!super.startPlay()) {
                return false;
            }
            String path = ((StringPlayParam) getPlayParam()).token;
            final InputStream in;
            byte[] header = new byte[HEADER_LENGTH];
            int headerLength;
            try {
                in = new FileInputStream(path);
                headerLength = readFully(in, header);
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "cannot read " + path + ": " + e.getMessage());
                errorCode = 5502;
                playStatus = PlayStatus.STOP;
                return false;
            }
            if (headerLength <= 0) {
                close(in);
                errorCode = 5606;
                playStatus = PlayStatus.STOP;
                return false;
            }
            if (!openPort(header, headerLength)) {
                close(in);
                playStatus = PlayStatus.STOP;
                return false;
            }
            stopped = false;
            endReached = false;
            playStatus = PlayStatus.PLAY;
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    feed(in);
                }
            }, "LivePlayComponent-reader");
            reader.start();

            if (!waitForDisplay()) {
                stopReader();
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
            stopReader();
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

    @Override
    public void setDataCallback(PlayComponent.DataCallback callback) {
        this.dataCallback = callback;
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
     * Playing, but no picture shown yet.
     */
    @Override
    public boolean isBuffering() {
        return PlayStatus.PLAY == playStatus && !displayed;
    }

    /**
     * The whole file has been handed to the player.
     */
    @Override
    public boolean isEndReached() {
        return endReached;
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
     * Takes a player port and opens the file's stream on it: header, display and end callbacks,
     * decoding (hardware when the settings ask for it) and the surface. A file has no key, so
     * none is set.
     */
    private boolean openPort(byte[] header, int length) {
        Player player = Player.getInstance();
        int port = player.getPort();
        if (-1 == port) {
            reportError(0);
            return false;
        }
        playPort = port;
        openPortCount++;
        player.setDisplayBuf(port, 5);
        if (!player.openStream(port, header, length, STREAM_BUFFER)) {
            reportError(player.getLastError(port));
            player.freePort(port);
            playPort = -1;
            --openPortCount;
            return false;
        }
        if (!player.setDisplayCB(port, displayCallBack) || !player.setFileEndCB(port, playEndCallBack)) {
            reportError(player.getLastError(port));
            player.closeStream(port);
            player.freePort(port);
            playPort = -1;
            --openPortCount;
            return false;
        }
        player.setHardDecode(port, getPlayParam().active
                ? PCConstant.DECODE_TYPE.HARD.getIndex() : PCConstant.DECODE_TYPE.SOFT.getIndex());
        if (!player.play(port, getPlayParam().surfaceHolder)) {
            reportError(player.getLastError(port));
            player.closeStream(port);
            player.freePort(port);
            playPort = -1;
            --openPortCount;
            return false;
        }
        streamOpened = true;
        return true;
    }

    /**
     * Runs on the reader thread: hands the file to the player chunk by chunk, waiting while the
     * player's buffer is full (as when paused), then marks the end of the stream.
     */
    void feed(InputStream in) {
        byte[] buffer = new byte[CHUNK_SIZE];
        try {
            int read;
            while (!stopped && (read = in.read(buffer)) > 0) {
                while (!stopped) {
                    int port = playPort;
                    if (-1 == port) {
                        return;
                    }
                    if (Player.getInstance().inputData(port, buffer, read)) {
                        break;
                    }
                    Thread.sleep(FULL_BUFFER_WAIT_MS);
                }
                saveRawStream(2, buffer, read);
                PlayComponent.DataCallback callback = dataCallback;
                if (callback != null) {
                    callback.onDataCallback(getPlayTime());
                }
            }
            if (!stopped && -1 != playPort) {
                endReached = true;
                Player.getInstance().inputData(playPort, null, -1);
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "read failed: " + e.getMessage());
        } catch (InterruptedException e) {
            // stopped
        } finally {
            close(in);
        }
    }

    private void stopReader() {
        stopped = true;
        Thread thread = reader;
        reader = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = in.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
