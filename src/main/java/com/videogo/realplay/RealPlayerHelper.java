package com.videogo.realplay;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.CaptureManager;
import unnamed.RealPlayerManager;

/**
 * Runs the blocking steps of live view (start, stop, record stop, cover capture, quality change)
 * off the main thread. The player reports to its handler what became of each step.
 */
public final class RealPlayerHelper {
    private static final String TAG = "RealPlayerHelper";

    private static RealPlayerHelper instance = null;

    /** Where a player is: being started, or stopped. */
    public enum PlayStage {
        START_STAGE,
        STOP_STAGE
    }

    /** Runs the live view steps, one after the other. */
    public ThreadManager.ThreadPool executor;

    /** The same pool, under the name the quality setting uses. */
    public ThreadManager.ThreadPool qualityExecutor;

    /** Runs the pre-plays of the camera list; replaced when they are all stopped. */
    public ThreadManager.ThreadPool preRealPlayExecutor;

    private final Application application;

    private RealPlayerHelper(Application application) {
        this.application = application;
        this.executor = ThreadManager.getNamedPool(TAG);
        this.qualityExecutor = this.executor;
        this.preRealPlayExecutor = ThreadManager.getNamedPool(TAG + "-pre");
    }

    public static synchronized RealPlayerHelper getInstance(Application application) {
        if (instance == null) {
            instance = new RealPlayerHelper(application);
        }
        return instance;
    }

    /**
     * Starts the live view of the player's camera. password is the device's verification code
     * the user just typed, or null; preRealPlay marks a pre-play of the camera list.
     */
    public void startRealPlay(final RealPlayerManager player, final String password, final boolean preRealPlay) {
        if (player == null) {
            return;
        }
        player.playStage = PlayStage.START_STAGE;
        poolFor(preRealPlay).submit(new StartTask(player, password, preRealPlay));
    }

    public void startPlayTask(RealPlayerManager player, String password, boolean preRealPlay) {
        startRealPlay(player, password, preRealPlay);
    }

    /**
     * Stops the live view; the player's surface should be detached first.
     */
    public void stopRealPlay(RealPlayerManager player, boolean preRealPlay) {
        if (player == null) {
            return;
        }
        player.playStage = PlayStage.STOP_STAGE;
        poolFor(preRealPlay).submit(new StopTask(player));
    }

    public void stopPlayTask(RealPlayerManager player, boolean preRealPlay) {
        stopRealPlay(player, preRealPlay);
    }

    /**
     * Whether the last picture of the device's cameras is kept as their cover.
     */
    public boolean supportsCover(DeviceInfoEx deviceInfo) {
        return deviceInfo != null && deviceInfo.getSupportInt("support_capture") == 1;
    }

    /**
     * Puts the camera back on the default (fluent) video level; the live view has to be
     * restarted to use it. The server is told in the background.
     */
    public void updateDefaultStreamLevel(RealPlayerManager player) {
        if (player == null || player.cameraInfo == null) {
            return;
        }
        player.cameraInfo.setVideoLevel(0);
        executor.submit(new SetVideoLevelTask(this, player, 0, null));
    }

    Application getApplication() {
        return application;
    }

    private ThreadManager.ThreadPool poolFor(boolean preRealPlay) {
        if (preRealPlay) {
            if (preRealPlayExecutor == null) {
                preRealPlayExecutor = ThreadManager.getNamedPool(TAG + "-pre");
            }
            return preRealPlayExecutor;
        }
        return executor;
    }

    static final class StartTask implements Runnable {
        private final RealPlayerManager player;
        private final String password;
        private final boolean preRealPlay;

        StartTask(RealPlayerManager player, String password, boolean preRealPlay) {
            this.player = player;
            this.password = password;
            this.preRealPlay = preRealPlay;
        }

        @Override
        public void run() {
            if (player.playStage != PlayStage.START_STAGE) {
                // stopped before it could start
                return;
            }
            if (password != null && player.deviceInfo != null) {
                player.deviceInfo.setPassword(password, false);
            }
            player.playerBase.setIsPreRealPlay(preRealPlay);
            try {
                player.playerBase.startPlay();
            } catch (BaseException e) {
                LogUtil.errorLog(TAG, "startPlay failed: " + e.getErrorCode());
                player.playerBase.setReportErrorCode(e.getErrorCode());
                if (player.handler != null) {
                    player.handler.obtainMessage(103, e.getErrorCode(), 0).sendToTarget();
                }
            }
        }
    }

    static final class StopTask implements Runnable {
        private final RealPlayerManager player;

        StopTask(RealPlayerManager player) {
            this.player = player;
        }

        @Override
        public void run() {
            player.playerBase.stopPlay();
        }
    }

    /**
     * Keeps the picture a live view shows when it stops as the cover of the camera (the file the
     * camera list and the live view background read).
     */
    public static final class SaveCoverTask implements Runnable {
        private static final String TAG = "RealPlayerHelper";

        final RealPlayerHelper helper;
        final RealPlayerManager player;
        final CameraInfoEx cameraInfo;

        public SaveCoverTask(RealPlayerHelper helper, RealPlayerManager player, CameraInfoEx cameraInfo) {
            this.helper = helper;
            this.player = player;
            this.cameraInfo = cameraInfo;
        }

        @Override
        public void run() {
            Bitmap picture;
            try {
                picture = player.getPicture();
            } catch (BaseException e) {
                LogUtil.errorLog(TAG, "no picture for the cover: " + e.getErrorCode());
                return;
            }
            if (picture == null) {
                return;
            }
            File file = new File(CaptureManager.getCapturePath(cameraInfo));
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return;
            }
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "cover not saved: " + e.getMessage());
            }
        }
    }

    /**
     * Stops the recording of a live view; the player closes the file and reports it.
     */
    public static final class StopRecordTask implements Runnable {

        final RealPlayerHelper helper;
        final RealPlayerManager player;

        public StopRecordTask(RealPlayerHelper helper, RealPlayerManager player) {
            this.helper = helper;
            this.player = player;
        }

        @Override
        public void run() {
            player.playerBase.stopRecord();
        }
    }

    /**
     * Sets the video level (quality) of the player's camera on the server. The handler, when there is
     * one, gets 105 with the level when it is set, or 106 with the error code.
     */
    public static final class SetVideoLevelTask implements Runnable {
        private static final String TAG = "RealPlayerHelper";

        private static final int MSG_LEVEL_SET = 105;

        private static final int MSG_LEVEL_FAILED = 106;

        final RealPlayerHelper helper;
        final RealPlayerManager player;
        final int videoLevel;
        final Handler handler;

        public SetVideoLevelTask(RealPlayerHelper helper, RealPlayerManager player, int videoLevel, Handler handler) {
            this.helper = helper;
            this.player = player;
            this.videoLevel = videoLevel;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (player.cameraInfo == null) {
                return;
            }
            try {
                player.setVideoLevel(player.cameraInfo, videoLevel);
                player.cameraInfo.setVideoLevel(videoLevel);
                if (handler != null) {
                    handler.obtainMessage(MSG_LEVEL_SET, videoLevel, 0).sendToTarget();
                }
            } catch (VideoGoNetSDKException e) {
                LogUtil.errorLog(TAG, "setVideoLevel failed: " + e.getErrorCode());
                if (handler != null) {
                    handler.obtainMessage(MSG_LEVEL_FAILED, e.getErrorCode(), 0).sendToTarget();
                }
            }
        }
    }
}
