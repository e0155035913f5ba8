/*
 * addTask puts each cloud file, keyed by its fileId, into a map of running downloads capped at
 * five and submits a DownloadTask to the download thread pool. The task saves the video and, when
 * the file has a cover, a jpg thumbnail over HTTP, then enters them in the image database.
 * Whatever the outcome, the task then calls finish, which drops its map entry and tells the
 * callback. stopAll cancels every future and empties the map; an interrupted running task stops at
 * its next read chunk and deletes its partial video. Every access to the map holds the map's own
 * lock.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Downloads cloud record files (and their cover as thumbnail) into the app's record folder. A
 * finished file is entered in the image database as a video, so the local file list shows it.
 */
public final class DownloadTaskManager {
    private static final String TAG = "DownloadTaskManager";

    /** addTask: the download started. */
    private static final int RESULT_STARTED = 0;

    /** addTask: as many files as allowed are being downloaded. */
    private static final int RESULT_COUNT_MAX = 1001;

    /** addTask: this file is being downloaded already. */
    private static final int RESULT_DOWNLOADING = 1002;

    /**
     * With five downloads running, a sixth addTask returns RESULT_COUNT_MAX until one of them
     * finishes.
     */
    private static final int MAX_DOWNLOAD_COUNT = 5;

    /**
     * Applied separately to connecting and to each read, so a stalled transfer fails after 15 s
     * without data, not after 15 s in all.
     */
    private static final int TIMEOUT_MS = 15000;

    private static DownloadTaskManager instance = null;

    /** Told on any thread when a download ended, whether it succeeded or not. */
    public volatile DownloadCallback callback;

    /** fileId of each running download. */
    private final Map<String, Future<?>> tasks = new HashMap<String, Future<?>>();

    public interface DownloadCallback {
        void onDownloadFinished();
    }

    private DownloadTaskManager() {
    }

    /**
     * Created lazily; the method is synchronized so two threads cannot create two instances.
     */
    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    public int getDownloadingCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    /**
     * The duplicate check comes before the cap, so a file already downloading reports
     * RESULT_DOWNLOADING even when five are running. The future is stored while the lock is still
     * held, so a task that ends at once waits in finish until its entry exists.
     */
    public int addTask(DeviceInfoEx deviceInfo, int channelNo, CloudFile file) {
        synchronized (tasks) {
            if (tasks.containsKey(file.getFileId())) {
                return RESULT_DOWNLOADING;
            }
            if (tasks.size() >= MAX_DOWNLOAD_COUNT) {
                return RESULT_COUNT_MAX;
            }
            DownloadTask task = new DownloadTask(deviceInfo.getDeviceSerial(), channelNo, file);
            task.future = ThreadManager.getDownloadPool().submit(task);
            tasks.put(file.getFileId(), task.future);
            return RESULT_STARTED;
        }
    }

    /**
     * Cancels every download, as on logout; files not finished are removed.
     */
    public void stopAll() {
        // cancel(true) interrupts running tasks. Clearing the map lets new downloads start at
        // once, before the cancelled tasks reach finish.
        synchronized (tasks) {
            for (Future<?> future : tasks.values()) {
                future.cancel(true);
            }
            tasks.clear();
        }
    }

    void finish(String fileId) {
        finish(fileId, null);
    }

    /**
     * When own is given, the entry is removed only if it still holds own's future, so after
     * stopAll, or once the same fileId has been added again, a late-ending old task leaves the
     * newer entry alone. The callback is read once into a local, so the null check and the call
     * see the same value, and it runs outside the lock.
     */
    private void finish(String fileId, DownloadTask own) {
        synchronized (tasks) {
            if (own == null || tasks.get(fileId) == own.future) {
                tasks.remove(fileId);
            }
        }
        DownloadCallback listener = callback;
        if (listener != null) {
            listener.onDownloadFinished();
        }
    }

    /**
     * One download, keeping the serial, channel and file given to addTask; it runs on a pool
     * thread.
     */
    final class DownloadTask implements Runnable {
        private final String deviceSerial;
        private final int channelNo;
        private final CloudFile file;
        /** Set under the tasks lock in addTask; read under it in finish. */
        Future<?> future;

        DownloadTask(String deviceSerial, int channelNo, CloudFile file) {
            this.deviceSerial = deviceSerial;
            this.channelNo = channelNo;
            this.file = file;
        }

        @Override
        public void run() {
            String recordPath = null;
            try {
                Context context = AppManager.appContext;
                // When the camera is not found, the channel number as text serves as the camera
                // id: channel 3 gives "3".
                CameraInfoEx cameraInfo = CameraManager.getInstance().cameraInfo(deviceSerial, channelNo);
                String cameraId = cameraInfo != null ? cameraInfo.getCameraId() : String.valueOf(channelNo);
                String pathNoSuffix = GenerateFilePath.generateMediaFilePath(AppConfig.getInstance().rootDir, cameraId, deviceSerial, false);
                recordPath = pathNoSuffix + ".mp4";
                save(file.getDownLoadPath(), recordPath);
                String thumbPath = null;
                if (!TextUtils.isEmpty(file.getCoverPic())) {
                    // The thumbnail path is built from the same base as the video, so both share
                    // one name stem.
                    thumbPath = GenerateFilePath.a(pathNoSuffix) + ".jpg";
                    try {
                        save(file.getCoverPic(), thumbPath);
                    } catch (IOException e) {
                        // the video stays, without a thumbnail
                        LogUtil.errorLog(TAG, "cover download failed: " + e.getMessage());
                        thumbPath = null;
                    }
                }
                // Without an application context the video stays on disk but is not entered in the
                // database.
                if (context != null) {
                    DatabaseUtil.insertImage(context, cameraId, deviceSerial, startTime(file), recordPath, thumbPath,
                            1, channelNo, file.getFileId(), true);
                }
                LogUtil.debugLog(TAG, "downloaded " + file.getFileId() + " to " + recordPath);
            } catch (IOException e) {
                LogUtil.errorLog(TAG, "download failed: " + file.getFileId() + " " + e.getMessage());
                // recordPath is null only if the failure came before it was set; otherwise the
                // partial or whole video is deleted, so a failed download leaves no video file.
                if (recordPath != null) {
                    new File(recordPath).delete();
                }
            } finally {
                // This runs on success, failure and cancellation alike, so the task's map entry is
                // released in each case.
                finish(file.getFileId(), this);
            }
        }

        private void save(String url, String path) throws IOException {
            if (TextUtils.isEmpty(url)) {
                throw new IOException("no download address");
            }
            // Each save opens its own connection, which the outer finally disconnects even when
            // the status check throws.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                // Any status other than 200, redirects included, fails the save with an
                // IOException carrying the code.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(path);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // The interrupt flag set by cancel(true) is checked after each chunk, so a
                        // cancel takes effect once the next read returns.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // The file stream is closed before the input stream, and both are closed
                    // before the connection is disconnected.
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * The start of the file as a Calendar; null when the time cannot be read.
     */
    static Calendar startTime(CloudFile file) {
        long millis = file.getStartMillis();
        // A zero or negative start time is treated as unknown and gives null, which insertImage
        // then receives as the record time.
        if (millis <= 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
