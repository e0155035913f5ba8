package com.videogo.remoteplayback;

import android.app.Application;
import android.content.res.Resources;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppConfig;
import unnamed.PlaybackController;
import unnamed.PlayerApi;

/**
 * Runs the steps of a playback (start, pause, resume, stop, capture, record) one after the other
 * off the main thread. What became of them goes to the player's handler. The timeline screen calls
 * the steps by name, the list screen startPlayBack by name and the rest by letter: a capture or
 * start record, b stop record, c resume, d pause, e stop.
 */
public final class RemotePlayBackHelper {
    private static final String TAG = "RemotePlayBackHelper";

    private static RemotePlayBackHelper instance = null;

    private final Application application;

    private final ThreadManager.ThreadPool executor;

    private RemotePlayBackHelper(Application application) {
        this.application = application;
        this.executor = ThreadManager.getNamedPool(TAG);
    }

    public static synchronized RemotePlayBackHelper getInstance(Application application) {
        if (instance == null) {
            instance = new RemotePlayBackHelper(application);
        }
        return instance;
    }

    // ---- the timeline screen ----

    /**
     * Plays the device's card recording from startTime: an alarm clip up to endTime, otherwise
     * to the end of that day. password is the verification code the user typed, or null.
     */
    public void startPlayBack(final PlayerApi player, final DeviceInfoEx deviceInfo, String password, Calendar startTime,
                              Calendar endTime, boolean alarm) {
        final RemoteFileInfo range = new RemoteFileInfo();
        range.startTime = startTime != null ? copy(startTime) : dayStart(Calendar.getInstance());
        if (alarm && endTime != null) {
            range.stopTime = copy(endTime);
        } else {
            Calendar end = dayStart(range.startTime);
            end.add(Calendar.DAY_OF_MONTH, 1);
            end.add(Calendar.SECOND, -1);
            range.stopTime = end;
        }
        RemotePlayBackFile playFile = new RemotePlayBackFile();
        playFile.startTime = range.startTime;
        playFile.stopTime = range.stopTime;
        playFile.localFile = range;
        List<RemoteFileInfo> remoteFiles = new ArrayList<RemoteFileInfo>();
        remoteFiles.add(range);
        if (password != null) {
            // the player takes the device's password as the key
            deviceInfo.setPassword(password, false);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                takeEncryption(range, deviceInfo, ((PlaybackController) player).getCameraInfo());
            }
        });
        start(player, playFile, remoteFiles, null, password);
    }

    /** The span takes the encryption and key checksum of the card files that the device finds in it. */
    private static void takeEncryption(RemoteFileInfo range, DeviceInfoEx deviceInfo, CameraInfoEx camera) {
        try {
            for (CloudFile file : new RemoteListFileCtrl().searchLocalFile(range.startTime.getTime(), range.stopTime.getTime(),
                    deviceInfo, camera.getChannelNo(), camera.getDeviceSerial())) {
                range.crypt = file.getRemoteFileInfo().crypt;
                range.keyChecksum = file.getRemoteFileInfo().keyChecksum;
            }
        } catch (BaseException e) {
            LogUtil.errorLog(TAG, "card file search failed: " + e.getErrorCode());
        }
    }

    public void pausePlayBack(PlayerApi player) {
        d(player);
    }

    public void resumePlayBack(PlayerApi player) {
        c(player);
    }

    public void stopPlayBack(PlayerApi player) {
        e(player);
    }

    public void capturePicture(PlaybackController player) {
        a(player);
    }

    public void startRecord(PlaybackController player, Resources resources) {
        a(player, resources);
    }

    public void stopRecord(PlayerApi player) {
        b(player);
    }

    // ---- the list screen ----

    /**
     * Plays a cloud record file from its start.
     */
    public void startPlayBack(PlayerApi player, DeviceInfoEx deviceInfo, CloudFile file) {
        startPlayBack(player, deviceInfo, file, null);
    }

    /**
     * Plays a cloud record file from the given time (its start for null).
     */
    public void startPlayBack(PlayerApi player, DeviceInfoEx deviceInfo, CloudFile file, Calendar from) {
        if (file == null) {
            return;
        }
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(file.getStartMillis());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(file.getStopMillis());
        RemotePlayBackFile playFile = new RemotePlayBackFile();
        playFile.startTime = from != null ? copy(from) : begin;
        playFile.stopTime = end;
        playFile.cloudFile = file;
        playFile.position = file.getPosition();
        List<CloudFile> cloudFiles = new ArrayList<CloudFile>();
        cloudFiles.add(file);
        start(player, playFile, null, cloudFiles, null);
    }

    /**
     * Plays a card record file from its start.
     */
    public void startPlayBack(PlayerApi player, DeviceInfoEx deviceInfo, RemoteFileInfo file) {
        startPlayBack(player, deviceInfo, file, null);
    }

    /**
     * Plays a card record file from the given time (its start for null).
     */
    public void startPlayBack(PlayerApi player, DeviceInfoEx deviceInfo, RemoteFileInfo file, Calendar from) {
        if (file == null) {
            return;
        }
        RemotePlayBackFile playFile = new RemotePlayBackFile();
        playFile.startTime = from != null ? copy(from) : copy(file.startTime);
        playFile.stopTime = copy(file.stopTime);
        playFile.localFile = file;
        List<RemoteFileInfo> remoteFiles = new ArrayList<RemoteFileInfo>();
        remoteFiles.add(file);
        start(player, playFile, remoteFiles, null, null);
    }

    /**
     * Saves the picture on screen, with a thumbnail, enters it in the image list under the playing
     * camera, and tells the player's handler: 202 with the picture's path, or 203.
     */
    public void a(final PlaybackController player) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraInfoEx camera = player.getCameraInfo();
                try {
                    String path = newPath(camera);
                    String thumbPath = GenerateFilePath.a(path);
                    if (player.capturePictrue(path + ".jpg", thumbPath + ".jpg", null, 0)) {
                        DatabaseUtil.insertImage(application, camera.getCameraId(), camera.getDeviceSerial(), player.getOSDTime(), path + ".jpg",
                                thumbPath + ".jpg", 0);
                        send(player, 202, 0, path + ".jpg");
                        return;
                    }
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "capture failed: " + e.getErrorCode());
                } catch (IOException e) {
                    LogUtil.errorLog(TAG, "capture failed: " + e.getMessage());
                }
                send(player, 203, 0, null);
            }
        });
    }

    /**
     * Starts recording what is played, enters the file in the image list under the playing
     * camera, and tells the player's handler: 209 with the thumbnail's path, or 210 with the error.
     */
    public void a(final PlaybackController player, final Resources resources) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CameraInfoEx camera = player.getCameraInfo();
                try {
                    String path = newPath(camera);
                    String thumbPath = GenerateFilePath.a(path);
                    player.startRecord(path + ".mp4", thumbPath + ".jpeg", null, 0);
                    DatabaseUtil.insertImage(application, camera.getCameraId(), camera.getDeviceSerial(), player.getOSDTime(), path + ".mp4",
                            thumbPath + ".jpeg", 1);
                    send(player, 209, 0, thumbPath + ".jpeg");
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "record failed: " + e.getErrorCode());
                    send(player, 210, e.getErrorCode(), null);
                } catch (IOException e) {
                    LogUtil.errorLog(TAG, "record failed: " + e.getMessage());
                    send(player, 210, 0, null);
                }
            }
        });
    }

    public void b(final PlayerApi player) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                player.stopRecord();
            }
        });
    }

    public void c(final PlayerApi player) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    player.resumePlay();
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "resume failed: " + e.getErrorCode());
                }
            }
        });
    }

    public void d(final PlayerApi player) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    player.pausePlay();
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "pause failed: " + e.getErrorCode());
                }
            }
        });
    }

    public void e(final PlayerApi player) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                player.stopPlay();
            }
        });
    }

    /**
     * Logs how a record search went: how many files, in how long, of which kind.
     */
    public void logSearchResult(int dataSize, int allTime, DeviceInfoEx deviceInfo, String type) {
        LogUtil.debugLog(TAG, "record search " + type + " of "
                + (deviceInfo != null ? deviceInfo.getDeviceSerial() : "") + ": " + dataSize + " files in " + allTime + " ms");
    }

    private void start(final PlayerApi player, final RemotePlayBackFile playFile, final List<RemoteFileInfo> remoteFiles,
                       final List<CloudFile> cloudFiles, final String password) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                player.setFileInfo(playFile, remoteFiles, cloudFiles);
                try {
                    if (password != null) {
                        player.startPlay(password);
                    } else {
                        player.startPlay();
                    }
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "start failed: " + e.getErrorCode());
                }
            }
        });
    }

    private static String newPath(CameraInfoEx camera) throws IOException {
        return GenerateFilePath.generateMediaFilePath(AppConfig.getInstance().rootDir, camera.getCameraId(), camera.getDeviceSerial(), false);
    }

    private static void send(PlaybackController player, int what, int arg1, String path) {
        player.getHandler().obtainMessage(what, arg1, 0, path).sendToTarget();
    }

    private static Calendar copy(Calendar calendar) {
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(calendar.getTimeInMillis());
        return result;
    }

    private static Calendar dayStart(Calendar calendar) {
        Calendar day = copy(calendar);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
