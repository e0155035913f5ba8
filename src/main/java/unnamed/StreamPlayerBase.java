/*
 * Shared base for a play task bound to one SurfaceView, device and channel. Subclasses supply
 * ptzControl and ptzPreset, and player is not assigned in this class. The constructor builds
 * adapters from the player-side callback types to the public listener fields; each adapter posts
 * to handler, so listeners run on that thread. Most other methods follow one pattern: with no
 * player they set error 5607 in AppErrorManager and return false, null or -1; otherwise they call
 * the player and store its error code on failure. Snapshot and recording write files at
 * LocalFileUtil paths through JpegFileSaver, send handler a Message and add a row through
 * DatabaseUtil.insertImage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.business.component.play.pc.JpegData;
import com.elvoro.iVMS.business.play.CustomRect;
import com.elvoro.iVMS.business.play.FishEyeParam;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;
import com.videogo.util.DatabaseUtil;

import java.io.File;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

public abstract class StreamPlayerBase {
    /**
     * Public so PlayerManager can key its queues on it by reference.
     */
    public SurfaceView surfaceView;
    /**
     * Not assigned in this class, which is why most methods below check it for null first.
     */
    protected PlayComponent player;
    protected BaseDevice device;
    protected BaseChannel channel;
    /**
     * Handed to player in startRecording. It answers getNextRecordPath and onStorageLow for the
     * player.
     */
    protected PlaybackItemHolder.Item recordListener;
    /**
     * Set by markCancelled and never cleared in this class.
     */
    protected boolean flagCancelled;
    /**
     * playEndCallback, progressCallback and exceptionCallback are built in the constructor. Each
     * reads its public listener when the player fires and reposts to handler, so PlayerManager can
     * set the listener after construction.
     */
    protected PlayComponent.PlayerCallback playEndCallback;
    public ReadyListener playEndListener;
    protected PlayComponent.DataCallback progressCallback;
    protected PlayComponent.FrameCallback exceptionCallback;
    public FinishListener exceptionListener;
    public ErrorListener storageLowListener;
    public PlaybackListener playbackListener;
    protected final Calendar startTime;
    protected final Calendar endTime;
    /**
     * True from construction and not changed in this class; it is read through
     * isSearchRecordsNeeded.
     */
    protected boolean needSearchRecords;
    /**
     * Every listener call and the 107 and 109 messages go through it, and it is used without null
     * checks, so it must be set.
     */
    protected Handler handler;

    public StreamPlayerBase(final SurfaceView surfaceView, final BaseDevice device, final BaseChannel channel, final Handler handler) {
        this.device = null;
        this.channel = null;
        this.recordListener = null;
        this.flagCancelled = false;
        this.playEndCallback = null;
        this.playEndListener = null;
        this.progressCallback = null;
        this.exceptionCallback = null;
        this.exceptionListener = null;
        this.storageLowListener = null;
        this.playbackListener = null;
        this.startTime = Calendar.getInstance();
        this.endTime = Calendar.getInstance();
        this.needSearchRecords = true;
        this.handler = null;
        this.surfaceView = surfaceView;
        this.device = device;
        this.channel = channel;
        this.handler = handler;
        this.playEndCallback = new PlayComponent.PlayerCallback() {
            @Override
            public final void onPlayerCallback() {
                if (StreamPlayerBase.this.playEndListener != null) {
                    StreamPlayerBase.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            StreamPlayerBase.this.playEndListener.onPlayEnd(StreamPlayerBase.this);
                        }
                    });
                }
            }
        };
        this.progressCallback = new PlayComponent.DataCallback() {
            @Override
            public final void onDataCallback(final long lastPlayTime) {
                if (StreamPlayerBase.this.playbackListener != null) {
                    // lastPlayTime is written only while a playbackListener is set, and on the
                    // calling thread rather than on handler.
                    StreamPlayerBase.this.getChannel().lastPlayTime = lastPlayTime;
                    StreamPlayerBase.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            StreamPlayerBase.this.playbackListener.onPlaybackFrame(StreamPlayerBase.this);
                        }
                    });
                }
            }
        };
        // getNextRecordPath captures a frame as the thumbnail for a new record path. It returns
        // null unless the thumbnail was saved, so a failed capture and a failed write look the
        // same to the caller.
        this.recordListener = new PlaybackItemHolder.Item() {
            @Override
            public final String getNextRecordPath() {
                final String recordPath = LocalFileUtil.getRecordPath(LocalFileUtil.buildFileName(StreamPlayerBase.this.device.getName(), StreamPlayerBase.this.channel.channelNumber));
                final String thumbnailPath = LocalFileUtil.getThumbnailPath(recordPath);
                boolean thumbnailSaved = false;
                final JpegData jpegData = StreamPlayerBase.this.player.capturePicture();
                if (jpegData != null) {
                    thumbnailSaved = JpegFileSaver.getInstance().saveThumbnail(jpegData, thumbnailPath);
                }
                if (!thumbnailSaved) {
                    return null;
                }
                return recordPath;
            }

            // Reports to storageLowListener on handler.
            @Override
            public final void onStorageLow() {
                if (StreamPlayerBase.this.storageLowListener != null) {
                    StreamPlayerBase.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            StreamPlayerBase.this.storageLowListener.onStorageLow(StreamPlayerBase.this);
                        }
                    });
                }
            }
        };
        this.exceptionCallback = new PlayComponent.FrameCallback() {
            @Override
            public final void onFrameCallback() {
                if (StreamPlayerBase.this.exceptionListener != null) {
                    StreamPlayerBase.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            StreamPlayerBase.this.exceptionListener.onStreamException(StreamPlayerBase.this);
                        }
                    });
                }
            }
        };
    }

    public final BaseDevice getDevice() {
        return this.device;
    }

    public final BaseChannel getChannel() {
        return this.channel;
    }

    /**
     * Writes the thumbnail first, then the full JPEG, both from one captured frame; a failed
     * thumbnail skips the JPEG. Once both writes succeed it returns true, even when the database
     * step is skipped because the file is missing.
     */
    public final boolean saveSnapshot() {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            final String capturePath = LocalFileUtil.getCapturePath(LocalFileUtil.buildFileName(this.device.getName(), this.channel.channelNumber));
            final String thumbnailPath = LocalFileUtil.getThumbnailPath(capturePath);
            final JpegData jpegData = this.player.capturePicture();
            if (jpegData != null) {
                if (JpegFileSaver.getInstance().saveThumbnail(jpegData, thumbnailPath)) {
                    if (JpegFileSaver.getInstance().saveJpeg(jpegData, capturePath)) {
                        // Message 109 carries the capture path to handler before the database row
                        // is added.
                        final Message obtainMessage = this.handler.obtainMessage();
                        obtainMessage.what = 109;
                        obtainMessage.obj = capturePath;
                        this.handler.sendMessage(obtainMessage);
                        if (new File(capturePath).exists()) {
                            // Strip characters that are not allowed in file names
                            String deviceName = "";
                            // For example, a name Gate:2/Main becomes Gate2Main.
                            if (this.device.getName() != null) {
                                deviceName = this.device.getName().replaceAll("[/:*?\"<>\\\\|]", "");
                            }
                            // The last argument is 0 here and 1 in startRecording.
                            DatabaseUtil.insertImage(CustomApplication.getInstance(), deviceName, String.valueOf(this.channel.channelNumber), Calendar.getInstance(), capturePath, thumbnailPath, 0);
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public abstract boolean ptzControl(final boolean p0, final int p1, final int p2);

    public abstract boolean ptzPreset(final int p0, final int p1);

    /**
     * Null when there is no player.
     */
    public final IntPair getPictureSize() {
        IntPair intPair;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            intPair = null;
        }
        else {
            intPair = this.player.getPictureSize2();
        }
        return intPair;
    }

    /**
     * Decodes the current frame as RGB_565, 2 bytes per pixel instead of 4, so a 1920x1080 frame
     * needs about 4.1 MB rather than 8.3 MB. An OutOfMemoryError still sets 5605 and yields null.
     */
    public final Bitmap getBitmap() {
        Bitmap decodeByteArray = null;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            JpegData jpegData;
            try {
                jpegData = this.player.capturePicture();
                if (jpegData != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    decodeByteArray = BitmapFactory.decodeByteArray(jpegData.data, 0, jpegData.size, options);
                }
            }
            catch (OutOfMemoryError e) {
                AppErrorManager.getInstance().setLastError(5605);
            }
        }
        return decodeByteArray;
    }

    /**
     * The record file is opened before recordListener is handed to the player. Message 107 and
     * the DatabaseUtil call follow only after the thumbnail step succeeds. Every path that reaches
     * the end returns true.
     */
    public final boolean startRecording() {
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }
        final String recordPath = LocalFileUtil.getRecordPath(LocalFileUtil.buildFileName(this.device.getName(), this.channel.channelNumber));
        final String thumbnailPath = LocalFileUtil.getThumbnailPath(recordPath);
        // If opening the record file fails, nothing else has happened yet, so the error code is
        // stored and false returned with no cleanup.
        if (!this.player.startRecord(recordPath)) {
            AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            return false;
        }
        this.player.setListener(this.recordListener);
        // Without hard decoding, the thumbnail is written here from the current frame.
        // Otherwise no thumbnail is written at this point.
        if (!this.player.isHardDecode()) {
            final JpegData jpegData = this.player.capturePicture();
            if (jpegData == null) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
                // Each failure after the file is open calls stopRecord before returning
                // false.
                this.player.stopRecord();
                return false;
            }
            if (!JpegFileSaver.getInstance().saveThumbnail(jpegData, thumbnailPath)) {
                AppErrorManager.getInstance().setLastError(5501);
                this.player.stopRecord();
                return false;
            }
        }
        // With hard decoding this still sends thumbnailPath, although nothing was written to it in
        // this method.
        final Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 107;
        obtainMessage.obj = thumbnailPath;
        this.handler.sendMessage(obtainMessage);
        DatabaseUtil.insertImage(CustomApplication.getInstance(), this.device.getName(), String.valueOf(this.channel.channelNumber), Calendar.getInstance(), recordPath, thumbnailPath, 1);
        return true;
    }

    /**
     * No field here tracks whether recording is on; the result is whatever player.stopRecord
     * reports.
     */
    public final boolean stopRecording() {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else if (!this.player.stopRecord()) {
            AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
        }
        else {
            result = true;
        }
        return result;
    }

    /**
     * Checks only connectivity, setting 5600 when the device is offline. It is not final, so
     * subclasses can extend it.
     */
    public boolean startPlay() {
        boolean result = true;
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            result = false;
        }
        return result;

    }

    /**
     * Releases the channel and marks it not recording. An override should call this or do both
     * itself.
     */
    public void stopPlay() {
        this.channel.release();
        this.channel.recording = false;
    }

    /**
     * Unlike most methods here, pausePlay and resumePlay can be overridden.
     */
    public boolean pausePlay() {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.pausePlay()) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
                result = false;
            }
            else {
                result = true;
            }
        }
        return result;
    }

    public boolean resumePlay() {
        boolean result = false;
        if (this.player == null) {

            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.resumePlay()) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
                result = false;
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * streamMode is forwarded unchanged; its meaning is defined by the player.
     */
    public final boolean fastForward(int streamMode) {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.fastForward(streamMode)) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            }
            else {
                result = true;
            }
        }
        return result;
    }

    public final boolean slowForward(int playRate) {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.slowForward(playRate)) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns 0 with no player and, unlike most methods here, records no error.
     */
    public final long takeStreamBytes() {
        long position;
        if (this.player != null) {
            position = this.player.takeStreamBytes();
        }
        else {
            position = 0L;
        }
        return position;
    }

    public final boolean openSound() {
        boolean result = false;
        if (this.player == null) {

            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.playSound2()) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            }
            else {
                result = true;
            }
        }
        return result;
    }

    public final boolean isSoundOn() {
        boolean playing;
        if (this.player == null) {

            AppErrorManager.getInstance().setLastError(5607);
            playing = false;
        }
        else {
            playing = this.player.isSoundOn();
        }
        return playing;
    }

    public final boolean closeSound() {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.stopSound2()) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * enable=true requires both rectangles to be non-null, and their fields are copied in left,
     * top, right, bottom order. With no player it returns false without recording an error.
     */
    public final boolean setZoomRegion(final boolean enable, final CustomRect customRect, final CustomRect customRect2) {
        if (this.player != null) {
            if (enable) {
                return this.player.setDisplayRegion2(enable, new FloatRect(customRect.left, customRect.top, customRect.right, customRect.bottom), new FloatRect(customRect2.left, customRect2.top, customRect2.right, customRect2.bottom));
            }
            return this.player.setDisplayRegion2(enable, null, null);
        }
        return false;
    }

    public final void markCancelled() {
        this.flagCancelled = true;
    }

    public final boolean isCancelled() {
        return this.flagCancelled;
    }

    public final boolean isSearchRecordsNeeded() {
        return this.needSearchRecords;
    }

    /**
     * The cast requires player to be a PlaybackPC. The parameters are accepted without a result
     * from the player, so true only means a player exists.
     */
    public final boolean setConvertStream(final ConvertStreamPara convertStreamPara) {
        boolean result;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            result = false;
        }
        else {
            ((PlaybackPC) this.player).setConvertStreamPara(convertStreamPara);
            result = true;
        }
        return result;
    }

    /**
     * A null parameter is reported as 5606 before the player is checked. FishEyeConfig takes left,
     * right, top, bottom, a different order from the rectangle copy in setZoomRegion.
     */
    public final boolean setFishEyeParam(final FishEyeParam fishEyeParam) {
        if (fishEyeParam == null) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }
        return this.player.setFishEyeParam(new FishEyeConfig(fishEyeParam.left, fishEyeParam.right, fishEyeParam.top, fishEyeParam.bottom, fishEyeParam.angle, fishEyeParam.zoom, fishEyeParam.ptzX, fishEyeParam.ptzY));
    }

    /**
     * The fisheye mode is sent to the player as its decode mode.
     */
    public final boolean setFishEyeMode(final int decodeMode) {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.setDecodeMode(decodeMode)) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            }
            else {
                result = true;
            }
        }
        return result;
    }

    public final boolean setFishEyeConfig(final int n, final Player.FISHEYE_PARAM fisheyeParam) {
        boolean result = false;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
        }
        else {
            if (!this.player.setFishEyeParams(n, fisheyeParam)) {
                AppErrorManager.getInstance().setLastError(this.player.getErrorCode());
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * -1 signals no player; any other value comes from the player.
     */
    public final int getFishEyeSubPort(final int n, final int n2, final SurfaceHolder surfaceHolder) {
        int result;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            result = -1;
        }
        else {
            result = this.player.getFishEyeSubPort(n, n2, surfaceHolder);
        }
        return result;
    }

    public final boolean removeFishEyeSubPort(final int n) {
        boolean result;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            result = false;
        }
        else {
            result = this.player.removeFishEyeSubPort(n);
        }
        return result;
    }

    public final boolean setVideoWindow(final SurfaceHolder surfaceHolder) {
        boolean supported;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            supported = false;
        }
        else {
            supported = this.player.setVideoWindow2(surfaceHolder);
        }
        return supported;
    }

    public final boolean enableFishEye() {
        boolean supported;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            supported = false;
        }
        else {
            supported = this.player.enableFishEye();
        }
        return supported;
    }

    public final boolean isHardDecode() {
        boolean displayActive;
        if (this.player == null) {
            AppErrorManager.getInstance().setLastError(5607);
            displayActive = false;
        }
        else {
            displayActive = this.player.isHardDecode();
        }
        return displayActive;
    }

    /**
     * Fired on handler when the player's FrameCallback fires; PlayerManager reports it as onError.
     */
    public interface FinishListener {
        void onStreamException(StreamPlayerBase p0);
    }

    /**
     * Fired on handler for each player DataCallback while a listener is set.
     */
    public interface PlaybackListener {
        void onPlaybackFrame(StreamPlayerBase p0);
    }

    /**
     * Fired on handler from the player's PlayerCallback.
     */
    public interface ReadyListener {
        void onPlayEnd(StreamPlayerBase p0);
    }

    /**
     * Fired on handler from recordListener.onStorageLow, so only after startRecording has handed
     * recordListener to the player.
     */
    public interface ErrorListener {
        void onStorageLow(StreamPlayerBase p0);
    }
}
