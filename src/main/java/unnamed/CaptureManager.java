/*
 * Takes cover snapshots of cameras, caches them as files and shows them in image views.
 * submitCaptureTask queues at most one background task per camera id on a named pool. The task
 * fetches a device operation code if one is missing, asks the CAS client for a picture over the
 * local, backup or CAS route, and turns the result into a bitmap. It saves the bitmap to the "_2"
 * file and posts a view update through handler. The pendingTasks map, guarded by the instance
 * lock, keeps the one-task rule, and each task removes its own entry when it exits. replaceCapture
 * later renames "_2" to "_1", and isStale checks an ImageView's tag so that late results leave
 * views that were rebound to other cameras alone.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_CAPTURE_PIC_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.BitmapUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 封面抓图管理类
 */
public final class CaptureManager {

    /**
     * Every capture path below starts here, followed by serial_channel and an optional suffix. For
     * example, serial AB123 on channel 1 gives captureDir/AB123_1_2 for a fresh capture.
     */
    public static final String    captureDir = AppConfig.getInstance().rootDir + "/CaptureImage";

    /**
     * When it is non-null, capture tasks post view updates to it and send failure messages through
     * it. When it is null, captures are still saved to disk but no view is touched.
     */
    public Handler                handler    = null;

    public ImageLoader            imageLoader;

    /**
     * submitTask creates this lazily and release discards it, so tasks submitted after release run
     * on a newly obtained pool.
     */
    private ThreadManager.ThreadPool    executor;
    private CASClient             casClient;
    private AppConfig             appConfig  = null;

    /**
     * Maps a camera id to its queued or running capture future. It is read and written only under
     * the instance lock.
     */
    private HashMap<String, Future<?>> pendingTasks = new HashMap<String, Future<?>>();

    private String                deviceToken;
    private static CaptureManager instance   = null;

    /**
     * Reads the loader, config, device token and CAS client once, at construction; capturePicture
     * uses these stored references on every attempt.
     */
    private CaptureManager() {
        imageLoader = ImageLoader.getInstance();
        appConfig = AppConfig.getInstance();
        deviceToken = appConfig.getDeviceToken();
        casClient = AppManager.getInstance().casClient;
    }

    /**
     * Synchronized on the class, so concurrent first calls still build a single instance.
     */
    public synchronized static CaptureManager getInstance() {
        if (instance == null) {
            instance = new CaptureManager();
            instance.pendingTasks = new HashMap<String, Future<?>>();
        }
        return instance;
    }

    /**
     * Image-loader callback. It sets the loaded bitmap only when the target is an ImageView whose
     * tag is a String equal to the loaded URI, because isStale receives no camera here. A null
     * view, a view that is not an ImageView, or a null bitmap only returns or logs.
     */
    private final ImageLoadingListener loadingListener = new ImageLoadingListener() {

                                                           @Override
                                                           public void onLoadingStarted(
                                                                   String imageUri, View view) {

                                                           }

                                                           @Override
                                                           public void onLoadingFailed(
                                                                   String imageUri, View view,
                                                                   FailReason failReason) {
                                                               LogUtil.e("CaptureManager",
                                                                       "onLoadingFailed: "
                                                                               + failReason.toString());
                                                           }

                                                           @Override
                                                           public void onLoadingComplete(
                                                                   String imageUri, View view,
                                                                   Bitmap loadedImage) {
                                                               if (view == null) {
                                                                   return;
                                                               }
                                                               if (view instanceof ImageView == false) {
                                                                   return;
                                                               }

                                                               ImageView imageView = (ImageView) view;

                                                               if (imageView != null
                                                                       && loadedImage != null) {
                                                                   if (isStale(null, imageUri,
                                                                           imageView)) {
                                                                       LogUtil.d("CaptureManager",
                                                                               "图片已经过期无需再刷");
                                                                       return;
                                                                   }

                                                                   imageView
                                                                           .setImageBitmap(loadedImage);
                                                                   replaceCapture(null);
                                                                   LogUtil.d("CaptureManager",
                                                                           "刷新图片成功");
                                                               } else {
                                                                   LogUtil.d("CaptureManager",
                                                                           "只下载图 不刷新");
                                                               }
                                                           }

                                                           @Override
                                                           public void onLoadingCancelled(
                                                                   String imageUri, View view) {

                                                           }
                                                       };
                                                       
                                                       
    /**
     * Returns null when either info is null, when ConnectionDetector.isMobileNetwork returns true,
     * or when submitTask refuses because capture is cancelled. If a task for this camera id is
     * already in pendingTasks, that future is returned and no new task is queued, so this call's
     * imageView and callback are not used by it.
     */
    public final Future<?> submitCaptureTask(final CameraInfoEx cameraInfo,
                                             final DeviceInfoEx deviceInfo,
                                             final ImageView imageView,
                                             final CaptureCallback callback) {

        if (cameraInfo == null || deviceInfo == null) {
            return null;
        }
        if (ConnectionDetector.isMobileNetwork(appConfig.context)) {
            return null;
        }
        // This statistic is reported before the duplicate check, so a call that gets back an
        // existing future still reports.
        HikStat.report(6004, 0, System.currentTimeMillis(), 0);
        // Tagging the view with this camera lets the posted update recognise it. A later call for
        // another camera on the same view retags it, which makes this camera's pending result
        // stale for that view.
        if (imageView != null) {
            imageView.setTag(cameraInfo);
        }

        Future<?> future;
        // The lookup takes the same lock that submitTask and the task's finally block use for this
        // map.
        synchronized (this) {
            future = pendingTasks.get(cameraInfo.getCameraId());
        }
        if (future == null) {
            LogUtil.d("CaptureManager", "添加抓图任务:" + cameraInfo.getCameraName());
            future = submitTask(new Runnable() {
                public void run() {
                    try {
                    // Checked again when the task runs, because the flag can be set after the task
                    // was queued.
                    if (appConfig.captureCancelled) { // 抓图线程已取消，不继续抓图
                        LogUtil.i("CaptureManager",
                                "抓图任务已取消:" + cameraInfo.getCameraName());
                        return;
                    }
                    ST_CAPTURE_PIC_INFO pic_info = new ST_CAPTURE_PIC_INFO();
                    // Buffer of 819200 bytes (512 * 1600), the same length passed to the CAS
                    // capture call. In CAS mode it receives picture URL text; in the direct modes
                    // it receives the encoded image bytes.
                    byte[] file = new byte[512 * 1600];
                    try {
                        int connectMode;
                        // Route choice: connect type 1 gives mode 1 (local address); otherwise
                        // backup connect type 1 gives mode 2 (backup address); otherwise mode 0
                        // (CAS). capturePicture switches on the same value.
                        if (deviceInfo.getConnectType() == 1) {
                            connectMode = 1;
                        } else if (deviceInfo.getBackupConnectType() == 1) {
                            connectMode = 2;
                        } else {
                            connectMode = 0;
                        }
                        // 去抓图
                        boolean bRet = capturePicture(deviceInfo, cameraInfo, pic_info, file,
                                connectMode);
                        // A false result only means the cancel flag was seen between attempts;
                        // capture failures arrive as CASClientSDKException instead.
                        if (!bRet) { // 出现中途取消的可能，需要判断线程是否已被取消
                                LogUtil.i("CaptureManager", "抓图任务已取消:" + cameraInfo.getCameraName());
                                return;
                        }
                        Bitmap bm = null;
                        if (connectMode == 0) { // cas抓图
                            // 抓图url
                            String capturePicUrl = new String(file);
                            // String.trim removes every char up to U+0020 at both ends, which
                            // strips the zero bytes left in the unused tail of the buffer.
                            capturePicUrl = capturePicUrl.trim();
                            ServerInfo serverInfo = AppManager.getInstance()
                                    .getServerInfo();
                            // Without server info, the URL is used exactly as the trimmed buffer
                            // text.
                            if (serverInfo != null) {
                                capturePicUrl = "http://" + serverInfo.getPmsAddr() + ":"
                                        + serverInfo.getPmsPort() + capturePicUrl;
                            }

                            LogUtil.d("CaptureManager", "CAS抓图" + capturePicUrl);

                            // Blocking load on the pool thread. A null result skips both the file
                            // save and the view update.
                            bm = imageLoader.loadImageSync(capturePicUrl);

                            if (null != bm) {
                                LogUtil.d("CaptureManager", "cameraid:"
                                        + cameraInfo.getDeviceSerial()
                                        + ",CAS非局域网取图   with = "
                                        + bm.getWidth() + ",height = "
                                        + bm.getHeight());
                            }
                            if (bm != null) {
                                // The bitmap is saved to the _2 path, which replaceCapture later
                                // renames to the _1 path.
                                cameraInfo.bitmapCached = true;
                                String path = getNewCapturePath(cameraInfo);
                                BitmapUtils.saveJpeg(bm, path);
                            }

                            if (handler != null) {
                                final Bitmap bitmap = bm;

                                // Posting moves the view change onto the handler's thread. The tag
                                // is checked there, not here, because the view can be rebound
                                // while the post waits.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (imageView != null
                                                && bitmap != null) {
                                            if (!isStale(cameraInfo,
                                                    null, imageView)) {
                                                imageView.setImageBitmap(bitmap);
                                                // Once the image is on screen, the file just saved
                                                // moves from _2 to _1.
                                                replaceCapture(cameraInfo);
                                                LogUtil.d("CaptureManager",
                                                        "刷新图片成功");
                                            } else {
                                                LogUtil.d("CaptureManager",
                                                        "图片已经过期无需再刷");
                                            }
                                        } else {
                                            LogUtil.d("CaptureManager",
                                                    "只下载图 不刷新");
                                        }
                                    }
                                });

                            }

                        } else { // 设备直连抓图

                            // inSampleSize 1 decodes at full resolution. If the buffer does not
                            // hold a decodable image, the result is null and both the save and the
                            // update are skipped.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inSampleSize = 1;
                            bm = BitmapFactory.decodeByteArray(file,
                                    0, file.length, opts);

                            if (bm != null) {
                                LogUtil.d("CaptureManager", "cameraid:"
                                        + cameraInfo.getDeviceSerial()
                                        + ",直连局域网取图   with = "
                                        + bm.getWidth() + ",height = "
                                        + bm.getHeight());
                            }
                            if (bm != null) {
                                cameraInfo.bitmapCached = true;
                                String path = getNewCapturePath(cameraInfo);
                                BitmapUtils.saveJpeg(bm, path);
                            }

                            // Same update and staleness check as the CAS branch.
                            if (handler != null) {
                                final Bitmap bitmap = bm;
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (imageView != null
                                                && bitmap != null) {
                                            if (!isStale(cameraInfo,
                                                    null, imageView)) {
                                                imageView.setImageBitmap(bitmap);
                                                replaceCapture(cameraInfo);
                                                LogUtil.d("CaptureManager",
                                                        "刷新图片成功");
                                            } else {
                                                LogUtil.d("CaptureManager",
                                                        "图片已经过期无需再刷");
                                            }
                                        } else {
                                            LogUtil.d("CaptureManager",
                                                    "只下载图 不刷新");
                                        }
                                    }
                                });
                            }
                        }
                        // Reported as success whenever capturePicture returned true, even if the
                        // bitmap came out null.
                        if (callback != null) {
                            callback.onCaptureResult(true);
                        }
                    } catch (CASClientSDKException e) {
                        e.printStackTrace();
                        LogUtil.e("test_capture", e.toString() + ","
                                + e.getErrorCode());
                        if (callback != null) {
                            callback.onCaptureResult(false);
                        }
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 100;// 抓图失败
                            msg.arg1 = e.getErrorCode();
                            handler.sendMessage(msg);
                        }

                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 100;// 抓图失败
                            msg.arg1 = e.getErrorCode();
                            handler.sendMessage(msg);
                        }
                        if (callback != null) {
                            callback.onCaptureResult(false);
                        }
                    }
                    // Logged only when the task ran to the end; the early returns skip it.
                    LogUtil.i("CaptureManager", "完成抓图任务:" + cameraInfo.getCameraName());
                    } finally {
                        // The removal runs on every exit, including the early returns above.
                        synchronized (CaptureManager.this) {
                            pendingTasks.remove(cameraInfo.getCameraId());
                        }
                    }
                }
                // 当前摄像头ID
            }, cameraInfo.getCameraId());
            return future;
        }
        return future;
    }

    /**
     * Unsuffixed path that loadCapture reads. The capture task writes the _2 path instead.
     */
    public static String getCapturePath(CameraInfoEx cameraInfo) {
        return captureDir + "/" + cameraInfo.getDeviceSerial() + "_" + cameraInfo.getChannelNo();
    }

    /**
     * Holds a freshly captured image until replaceCapture renames it to the _1 path.
     */
    public static String getNewCapturePath(CameraInfoEx cameraInfo) {
        return captureDir + "/" + cameraInfo.getDeviceSerial() + "_" + cameraInfo.getChannelNo()
                + "_2";
    }

    /**
     * Holds the capture last moved over by replaceCapture. loadCaptureVariant(false) reads it and
     * deleteCaptures removes it.
     */
    private static String getOldCapturePath(CameraInfoEx cameraInfo) {
        return captureDir + "/" + cameraInfo.getDeviceSerial() + "_" + cameraInfo.getChannelNo()
                + "_1";
    }

    /**
     * Makes up to 3 capture attempts. Returns false on cancellation and true on success. Throws
     * CASClientSDKException when the third attempt fails.
     */
    private boolean capturePicture(DeviceInfoEx deviceInfo,
            CameraInfoEx cameraInfo, ST_CAPTURE_PIC_INFO pic_info, byte[] file,
            int connectMode) throws CASClientSDKException {

        boolean isCas = true;
        ST_DEV_INFO dev_info = new ST_DEV_INFO();
        List<ST_DEV_INFO> platformResult = new ArrayList<ST_DEV_INFO>();

        ST_SERVER_INFO server_info = new ST_SERVER_INFO();
        int nErrorCode = 0;
        // Each attempt rechecks cancellation, fetches the operation code if it is missing,
        // rebuilds the server and device info, and reports its outcome in the finally block.
        for (int k = 0; k < 3; k++) {
            if (appConfig.captureCancelled) { // 抓图线程已取消，不继续抓图
                LogUtil.i("CaptureManager", "抓图任务已取消:" + cameraInfo.getCameraName());
                return false;
            }
            // If either field is missing, up to three requests go to the CAS server. The first
            // request that succeeds with a non-empty list fills operationCode, key and encryptType
            // and ends the loop.
            if (deviceInfo.operationCode == null || deviceInfo.key == null) {
                server_info.szServerIP = deviceInfo.getCasIp();
                server_info.nServerPort = deviceInfo.getCasPort();
                for (int i = 0; i < 3; i++) {
                    long time = System.currentTimeMillis();
                    boolean bRet = casClient.getDevOperationCodeEx(server_info, // 获取设备操作码
                            CloudApi.getInstance().sessionId,
                            deviceToken,
                            new String[] { deviceInfo.getSerial() }, 1,
                            platformResult);

                    long time2 = System.currentTimeMillis();
                    // The error code is 380000 plus the client's last error; for example, last
                    // error 42 gives 380042. It is recomputed after each request, so the throw
                    // below carries the error from the last request.
                    nErrorCode = 380000
                            + casClient.getLastError();
                    LogUtil.d("CaptureManager", "getDevOperationCodeEx " + (time2 - time));
                    if (!bRet || platformResult.size() <= 0) {
                        continue;
                    } else {
                        deviceInfo.operationCode = platformResult.get(0).szOperationCode;
                        deviceInfo.key = platformResult.get(0).szKey;
                        deviceInfo.encryptType = platformResult.get(0).enEncryptType;
                        LogUtil.d("CaptureManager", "获得设备操作码成功");
                        break;
                    }
                }
                if (deviceInfo.operationCode == null
                        && deviceInfo.key == null) {
                    throw new CASClientSDKException("设备操作码获取失败..", nErrorCode);
                }

            }
            // server_info is overwritten here, so the CAS address set for the operation-code
            // request does not carry over into local or backup captures.
            switch (connectMode) {
            case 1: // 局域网
                isCas = false;
                server_info.szServerIP = deviceInfo.getLocalIp();
                server_info.nServerPort = deviceInfo.getLocalPort();
                break;
            case 2: // 外网
                isCas = false;
                server_info.szServerIP = deviceInfo.getBackupIp();
                server_info.nServerPort = deviceInfo.getBackupPort();
                break;
            default: // cas
                isCas = true;
                server_info.szServerIP = deviceInfo.getCasIp();
                server_info.nServerPort = deviceInfo.getCasPort();
                break;
            }
            // dev_info takes the operation code and key as they stand after any refetch above.
            dev_info.szDevSerial = cameraInfo.getDeviceSerial();
            dev_info.szOperationCode = deviceInfo.operationCode;
            dev_info.szKey = deviceInfo.key;
            dev_info.enEncryptType = deviceInfo.encryptType;

            boolean bCapture = false;
            try {
                pic_info.bEncrypted = false;
                pic_info.iChannel = cameraInfo.getChannelNo();
                // Fallback address and port are used when AppManager has no server info.
                ServerInfo serverInfo = AppManager.getInstance()
                        .getServerInfo();
                pic_info.szPmsAddr = serverInfo == null ? "snap.capture.example"
                        : serverInfo.getPmsAddr();
                pic_info.iPmsPort = serverInfo == null ? 99 : serverInfo
                        .getPmsPort();
                pic_info.iQuality = 3;
                pic_info.iResolution = 1;
                pic_info.szType = "JPEG";
                LogUtil.d("CaptureManager", "抓图pms 服务器地址：" + pic_info.szPmsAddr
                        + ",端口：" + pic_info.iPmsPort);
                // The length passed matches the caller's 819200-byte array. isCas tells the client
                // whether the chosen route is CAS or direct.
                bCapture = casClient.capturePicture(CloudApi
                        .getInstance().sessionId, server_info,
                        dev_info, pic_info, file, 1600 * 512,
                        isCas);
                LogUtil.d(
                        "CaptureManager",
                        deviceInfo.getName()
                                + " :"
                                + (isCas ? "CAS抓图," : "设备直连抓图,")
                                + (bCapture ? "抓封面图片流成功"
                                        : "抓封面图片流失败  "));
                if (bCapture) {
                    return true;
                }
                nErrorCode = 380000
                        + casClient.getLastError();
                LogUtil.d("CaptureManager", "errorCode = " + nErrorCode);
                // These three codes clear the stored operation code and key, so the next attempt
                // fetches them again before capturing. For example, last error 3 gives 380003 and
                // triggers the refetch.
                if (nErrorCode == 380042
                        || nErrorCode == 380003
                        || nErrorCode == 380205) { // 设备操作码过期，重新获取操作码后再抓图
                    LogUtil.d("CaptureManager", "设备操作码过期，正在重新获取操作码");
                    deviceInfo.operationCode = null;
                    deviceInfo.key = null;
                }
                // Attempts 0 and 1 retry. Attempt 2 throws, and the finally block still reports
                // that attempt.
                if (k < 2) {
                    continue;
                } else {
                    throw new CASClientSDKException("capturePicture fail", nErrorCode);
                }
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                LogUtil.e("CaptureManager",
                        "抓图失败" + e.toString() + ":" + e.getErrorCode());
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Runs for every attempt, reporting 0 on success or the latest error code
                // otherwise.
                HikStat.report(6004,
                        1, System.currentTimeMillis(),
                        bCapture ? 0 : nErrorCode);
            }
        }
        throw new CASClientSDKException("capturePicture fail", nErrorCode);

    }

    /**
     * 提交抓图任务，并以key记录到任务表中
     */
    private Future<?> submitTask(Runnable task, String key) {
        // The lock covers the cancel check, lazy pool creation and the map insert, so release
        // cannot clear the map between the submit and the put.
        synchronized (this) {
            Future<?> future = null;

            // Returns null while cancelled, and submitCaptureTask passes that null back to its
            // caller.
            if (appConfig.captureCancelled) { // 任务已取消，不提交新的任务;此时外界应返回，不监听抓图结果
                return future;
            }
            if (executor == null) {
                executor = ThreadManager.getNamedPool("CaptureManager");
            }

            // The future is stored under the camera id, so later calls for the same camera get
            // this future back until the task's finally block removes it.
            future = executor.submit(task);
            LogUtil.i("CaptureManager", "executorService.submit ret:" + future);
            pendingTasks.put(key, future);
            return future;
        }
    }

    /**
     * A null camera returns null. decodeFile also yields null when no file exists at the path.
     */
    public static Bitmap loadCapture(CameraInfoEx cameraInfo) {
        if (cameraInfo == null) {
            return null;
        }

        String path = getCapturePath(cameraInfo);
        return BitmapFactory.decodeFile(path);
    }

    /**
     * @param backup
     *            是否是备用图片
     */
    public static Bitmap loadCaptureVariant(CameraInfoEx cameraInfo, boolean backup) {
        if (cameraInfo == null) {
            return null;
        }

        // backup true reads the fresh _2 file; false reads the _1 file that replaceCapture last
        // filled.
        if (backup) {
            String path = getNewCapturePath(cameraInfo);
            return BitmapFactory.decodeFile(path);
        } else {
            String path = getOldCapturePath(cameraInfo);
            return BitmapFactory.decodeFile(path);
        }
    }

    /**
     * cameraInfo不为空才删除缓存图，否则什么也不作，返回FALSE
     */
    public static boolean replaceCapture(CameraInfoEx cameraInfo) {
        // Acts only when the _2 file exists: it deletes any _1 file, then renames _2 to _1. It
        // returns true only if the rename succeeded, and false for null input or when there is no
        // _2 file.
        boolean ret = false;
        if (cameraInfo != null) {
            File oldFile;
            File newFile = new File(getNewCapturePath(cameraInfo));
            if (newFile.exists()) {
                oldFile = new File(getOldCapturePath(cameraInfo));
                if (oldFile.exists()) {
                    // The old file is removed first so that the rename target is free.
                    if(!oldFile.delete()){
                        LogUtil.d("CaptureManager","oldFile.delete fail");
                    }
                }
                if (newFile.exists()) {
                    ret = newFile.renameTo(new File(getOldCapturePath(cameraInfo))); // 将新图重命名为旧图路径
                    if (ret && !newFile.delete()){
                        LogUtil.d("CaptureManager","newFile.delete fail");
                    }
                }
                if (ret) {
                    LogUtil.d("CaptureManager", "删除老图，换新图成功.." + getOldCapturePath(cameraInfo));
                } else {
                    LogUtil.d("CaptureManager", "换新图失败..");
                }

            }
        }
        return ret;
    }

    public static Animation createFadeOutAnimation(final Animation.AnimationListener listener) {
        // Fades from full to half opacity over 500 ms. fillAfter keeps the view at half opacity
        // until the listener starts the fade-in or clears the animation.
        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.5f);
        fadeout.setDuration(500);
        fadeout.setAnimationListener(listener);
        fadeout.setFillBefore(false);
        fadeout.setFillAfter(true);
        return fadeout;
    }

    public static Animation createFadeInAnimation() {
        // Reverses the fade-out, going from half back to full opacity in 500 ms.
        AlphaAnimation fadein = new AlphaAnimation(0.5f, 1.0f);
        fadein.setDuration(500);
        return fadein;
    }

    /**
     * Shows the stored capture, fades it out and swaps in the new one when the fade-out ends.
     */
    public final void animationReplace(ImageView imageView, CameraInfoEx cameraInfo, Bitmap bitmap,
            Bitmap bitmapReplace) {
        // bitmap is shown first and fades out. CaptureAnimationListener applies bitmapReplace when
        // the fade-out ends, unless the view's tag is no longer this cameraInfo.
        imageView.setImageBitmap(bitmap);
        imageView.startAnimation(createFadeOutAnimation(
                new CaptureAnimationListener(this, cameraInfo, imageView, bitmapReplace)));
    }

    /**
     * Shuts down the pool and forgets pending futures; clearing the map does not cancel them. The
     * next submitTask obtains a new pool.
     */
    public final void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if(pendingTasks != null){
            synchronized (this) {
                pendingTasks.clear();
            }
        }
    }

    /**
     * imageView的tag是否已既不对应传入的camera，也不对应传入的图片地址
     * 
     * @param cameraInfo
     * @param imageUri
     * @param imageView
     */
    public static boolean isStale(CameraInfoEx cameraInfo, String imageUri, ImageView imageView) {
        // A view counts as fresh only if its tag is the very same CameraInfoEx object (identity,
        // not equals) or a String equal to imageUri. Any other tag, including null, counts as
        // stale; for example, a tag holding camera A with an equal copy of A passed in gives
        // stale.
        Object tag = imageView.getTag();
        boolean isStale = false;

        if (cameraInfo != null && tag instanceof CameraInfoEx && cameraInfo == tag) {
            isStale = false;
        } else {
            isStale = true;
        }

        if (imageUri != null && tag instanceof String && tag.equals(imageUri)) {
            isStale = false;
        }
        return isStale;
    }

    /**
     * 根据序列号删/camerainfo的缓存文件
     * 
     * @param serial
     */
    public static void deleteCaptures(String serial) {
        // Removes both the _1 and _2 files for every camera with this serial. Files that don't
        // exist are skipped.
        List<CameraInfoEx> list = CameraManager.getInstance().getCamerasBySerial(serial);
        for (int i = 0; i < list.size(); i++) {
            CameraInfoEx cameraInfo = list.get(i);
            File file = new File(getOldCapturePath(cameraInfo));
            if (file.exists()) {
                if (file.delete())
                    LogUtil.d("CaptureManager", "删除旧图文件成功.path = " + getOldCapturePath(cameraInfo));
            }
            file = new File(getNewCapturePath(cameraInfo));
            if (file.exists()) {
                if (file.delete())
                    LogUtil.d("CaptureManager", "删除新图文件成功.path = " + getOldCapturePath(cameraInfo));
            }
        }
    }

}
