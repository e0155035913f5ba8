package unnamed;

import android.view.SurfaceHolder;

import com.elvoro.iVMS.business.component.play.pc.JpegData;

import org.MediaPlayer.PlayM4.Player;

/**
 * One stream on one surface: a live view or a playback, from a device or from the cloud, or a
 * record file on the phone (PlayComponentFactory picks the kind from the play parameters).
 * <p>
 * Operations a kind of stream does not offer (pause of a live view, PTZ of a playback, seeking
 * where there is no file) answer false.
 */
public interface PlayComponent {

    /** Called when the stream reached its end. */
    interface PlayerCallback {
        default void onPlayEnd() {
            onPlayerCallback();
            onPlayFinished();
        }

        default void onPlayerCallback() {
        }

        default void onPlayFinished() {
        }
    }

    /** Receives the play time (milliseconds) as it goes on. */
    interface DataCallback {
        void onDataCallback(long playTime);

        default void onProgress(long playTime) {
            onDataCallback(playTime);
        }

        default void onPositionChanged(long playTime) {
            onDataCallback(playTime);
        }
    }

    /** Told when the stream stopped on its own: it stalled, or the device reported an exception. */
    interface FrameCallback {
        void onFrameCallback();

        default void onStreamStalled() {
            onFrameCallback();
        }

        default void onPlayBackExceptionBG() {
            onFrameCallback();
        }
    }

    boolean startPlay();

    /** Stops the stream and frees what it holds. */
    void unregisterCallback();

    boolean playSound2();

    boolean isSoundOn();

    boolean stopSound2();

    boolean fastForward(int decodeFrameType);

    boolean slowForward(int decodeFrameType);

    JpegData capturePicture();

    IntPair getPictureSize2();

    /** Bytes of stream received since the last call. */
    long takeStreamBytes();

    boolean startRecord(String filePath);

    boolean stopRecord();

    boolean setDisplayRegion2(boolean isFullScreen, FloatRect garRect, FloatRect phyRect);

    /** Record listener: gives the path of the next file and is told when storage runs low. */
    void setListener(PlaybackItemHolder.Item listener);

    void setPlayEndListener(PlayerCallback listener);

    void setStatusListener(FrameCallback listener);

    void setDataCallback(DataCallback callback);

    int getErrorCode();

    /** Hard decoding: then no picture can be taken, enlarged or corrected. */
    boolean isHardDecode();

    boolean setFishEyeParam(FishEyeConfig config);

    boolean setFishEyeEffect(int effect);

    boolean setFishEyeParams(int type, Player.FISHEYE_PARAM param);

    int getFishEyeSubPort(int placeType, int correct, SurfaceHolder holder);

    boolean removeFishEyeSubPort(int subPort);

    boolean setVideoWindow2(SurfaceHolder holder);

    boolean enableFishEye();

    boolean isPlaying();

    boolean isRecording();

    /** Time of the shown picture in milliseconds, -1 when there is none. */
    long getPlayTime();

    default boolean seekTo(long playTime) {
        return false;
    }

    /** Play speed step: 0 normal, above 0 faster, below 0 slower. */
    default int getStatus() {
        return 0;
    }

    default boolean pausePlay() {
        return false;
    }

    default boolean resumePlay() {
        return false;
    }

    default boolean ptzMove(boolean ptzStop, int ptzCommand, int speed) {
        return false;
    }

    default boolean ptzPreset(int ptzCommand, int value) {
        return false;
    }

    /** Length of the played file in seconds, 0 when unknown. */
    default long getDuration() {
        return 0;
    }

    default int getPlaySpeed() {
        return getStatus();
    }

    default boolean setDecodeMode(int effect) {
        return setFishEyeEffect(effect);
    }
}
