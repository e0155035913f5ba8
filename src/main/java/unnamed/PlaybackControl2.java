/*
 * Declares a playback controller addressed by SurfaceView. A start method binds a local or EZVIZ
 * channel, live or recorded, to a view. Later calls pass the same view to control that stream:
 * speed, PTZ, sound, recording, capture, fish-eye, zoom, pausing and stopping. Results come back
 * through separately registered listeners: the PlaybackListener declared here, plus
 * StreamPlayerBase's own progress and error listener types.
 */
package unnamed;

import android.view.SurfaceView;

import com.elvoro.iVMS.business.play.CustomRect;
import com.elvoro.iVMS.business.play.FishEyeParam;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.Calendar;

public interface PlaybackControl2 {

    /**
     * Every callback except onRestart passes the StreamPlayerBase it concerns, so one listener can
     * serve several views.
     */
    interface PlaybackListener {
        void onStopFinished(StreamPlayerBase base);

        void onError(StreamPlayerBase base);

        void onRestart();

        void onPlayFinished(StreamPlayerBase base);

        /**
         * Reports the recording flag and the frame rate along with the player whose start finished.
         */
        void onStartFinished(boolean recording, int fps, StreamPlayerBase base);
    }

    /**
     * Recorded playback takes two Calendar values and a boolean quality choice, alongside the view
     * and the device and channel pair.
     */
    void startLocalPlayback(SurfaceView surfaceView, LocalDevice localDevice, LocalChannel localChannel, Calendar calendar, Calendar calendar2, boolean quality);

    void startEzvizPlay(SurfaceView surfaceView, EZVIZDevice ezvizDevice, EZVIZChannel ezvizChannel);

    void startEzvizPlayback(SurfaceView surfaceView, EZVIZDevice ezvizDevice, EZVIZChannel ezvizChannel, Calendar calendar, Calendar calendar2, boolean z);

    void startLocalPlay(SurfaceView surfaceView, LocalDevice localDevice, LocalChannel localChannel);

    /**
     * Stopping returns a PCCmd rather than a boolean, unlike the other control calls.
     */
    PCCmd stopPlay(SurfaceView surfaceView);

    /**
     * Takes StreamPlayerBase's own listener type, unlike setCallback below, which takes the
     * listener declared here.
     */
    void setProgressListener(StreamPlayerBase.PlaybackListener playbackListener);

    void setCallback(PlaybackListener playbackListener);

    /**
     * Registers a StreamPlayerBase.ErrorListener as the storage-low listener.
     */
    void setStorageLowListener(StreamPlayerBase.ErrorListener errorListener);

    /**
     * Speed changes go in both directions: fastForward here and slowForward below, each taking an
     * int.
     */
    boolean fastForward(SurfaceView surfaceView, int i);

    boolean ptzPreset(SurfaceView surfaceView, int i, int i2);

    boolean setFishEyeParam(SurfaceView surfaceView, FishEyeParam fishEyeParam);

    boolean setConvertStreamPara(SurfaceView surfaceView, ConvertStreamPara convertStreamPara);

    boolean ptzControl(SurfaceView surfaceView, boolean z, int i, int i2);

    boolean setZoomRegion(SurfaceView surfaceView, boolean z, CustomRect customRect, CustomRect customRect2);

    boolean capturePicture(SurfaceView surfaceView);

    boolean isSoundOn(SurfaceView surfaceView);

    boolean closeSound(SurfaceView surfaceView);

    boolean startRecording(SurfaceView surfaceView);

    boolean slowForward(SurfaceView surfaceView, int i);

    boolean stopRecording(SurfaceView surfaceView);

    boolean openSound(SurfaceView surfaceView);

    boolean pausePlay(SurfaceView surfaceView);

    boolean resumePlay(SurfaceView surfaceView);

    boolean isHardDecode(SurfaceView surfaceView);

    /**
     * Returns the BaseChannel currently bound to the given view.
     */
    BaseChannel getPlayingChannel(SurfaceView surfaceView);

    /**
     * Changes the fish-eye mode for the channel playing in the given view.
     */
    boolean setFishEyeMode(SurfaceView surfaceView, int i);
}
