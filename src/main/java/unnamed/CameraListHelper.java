/*
 * Drives paged loading of the device list, plus a background queue that fetches camera lists for
 * devices with several cameras. getAllCameraList restarts paging at page 0, and
 * DeviceListUpdateTask chains the following pages on a pool thread. getMoreCameraList instead
 * loads one page on the caller's thread. pageStatus, guarded by lock, coordinates callers with a
 * running load: 0 idle, 1 loading, 10 stop requested. Results reach listeners only through
 * EventBus events posted by notifyDone and MultiCameraInfoThread.
 */
package unnamed;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.CameraDoneEvent;
import com.videogo.eventbus.UpdateDeviceDoneEvent;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class CameraListHelper {

    private static CameraListHelper instance = null;
    private static final String TAG = "CameraListHelper";
    private CloudApi cameraApi = null;
    private CameraManager cameraCache = null;
    private DeviceManager2 deviceManager = null;

    /**
     * Paging state: 0 idle, 1 a load is in progress, 10 a stop was requested and the running load
     * must set 0 at its next check.
     */
    private int pageStatus = 0;
    /**
     * Index of the next page loadMyCameraList requests; it is incremented only after a page has
     * been merged.
     */
    private int myPageIndex = 0;
    /**
     * Set once the last page has been merged; together with an empty queue it makes isAllDone
     * true.
     */
    private boolean myAllLoaded = false;
    private int sharePageSize = 0;
    private boolean shareAllLoaded = false;
    /**
     * Non-null while the worker should run; setting it to null makes MultiCameraInfoThread leave
     * its loop at its next check.
     */
    Thread executeThread = null;
    /**
     * Serials of multi-camera devices waiting for their camera lists, head first; additions,
     * removals and iteration happen while holding this list's own monitor.
     */
    List<String> executeDeviceIds = null;
    /**
     * Monitor for pageStatus changes: setPageStatus notifies on it and waitPageStopped waits on
     * it.
     */
    private Object lock = new Object();

    public static CameraListHelper getInstance() {
        if (instance == null) {
            instance = new CameraListHelper();
        }
        return instance;
    }

    private CameraListHelper() {
        cameraApi = CloudApi.getInstance();
        cameraCache = CameraManager.getInstance();
        deviceManager = DeviceManager2.getInstance();
        executeDeviceIds = new ArrayList<String>();
    }

    /**
     * Each status change wakes the thread waiting in waitPageStopped, which re-checks the status
     * in its loop.
     */
    void setPageStatus(int status) {
        LogUtil.debugLog(TAG, "setPageStatus pageStatus:" + pageStatus + " to " + status);
        synchronized (lock) {
            pageStatus = status;
            lock.notify();
        }
    }

    /**
     * 停止分页加载
     */
    public final synchronized void waitPageStopped() {
        // Blocks until the status is 0. A running load (1) is asked to stop by setting 10;
        // loadMyCameraList sees it at one of its checks and sets 0, which ends the wait. Holding
        // the helper's monitor keeps the other synchronized entry points out meanwhile, while the
        // pool thread, which calls loadMyCameraList without that monitor, can still reach its
        // check.
        synchronized (lock) {
            while (pageStatus != 0) {
                if (pageStatus == 1) {//如果处于正在加载状态，则需要先退出
                    pageStatus = 10;
                }
                if (!myAllLoaded) {
                    LogUtil.debugLog(TAG, "stopStartPage wait stop, myPgeSize:" + myPageIndex);
                } else if (!shareAllLoaded) {
                    LogUtil.debugLog(TAG, "stopStartPage wait stop, sharePgeSize:" + sharePageSize);
                }
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取全部设备列表
     *
     * @throws VideoGoNetSDKException
     */
    public final synchronized void getAllCameraList() throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "getAllCameraList: my " + myPageIndex + ", share " + sharePageSize);
        // A chained load must end before the counters are reset, otherwise it would keep advancing
        // myPageIndex from the old sequence.
        waitPageStopped();
        // The previous paging state is kept so that a failing first request restores the counters
        // as they were.
        boolean oldMyAllLoaded = myAllLoaded;
        int oldMyPageSize = myPageIndex;
        myAllLoaded = false;
        myPageIndex = 0;
        boolean oldShareAllLoaded = shareAllLoaded;
        int oldSharePageSize = sharePageSize;
        shareAllLoaded = false;
        sharePageSize = 0;
        // Status 1 stays set across all chained pages; only the last page, a stop request or a
        // failure returns it to 0.
        setPageStatus(1);
        try {
            // With isMore false, each page that is not the last schedules the next one on the
            // download pool.
            loadMyCameraList(false);
        } catch (VideoGoNetSDKException e) {
            myAllLoaded = oldMyAllLoaded;
            myPageIndex = oldMyPageSize;
            shareAllLoaded = oldShareAllLoaded;
            sharePageSize = oldSharePageSize;
            setPageStatus(0);
            // Listeners still receive UpdateDeviceDoneEvent, carrying the restored myAllLoaded,
            // before the exception propagates.
            notifyDone();
            throw e;
        }
    }

    /**
     * Polls every 200 ms until the queue size changes, which happens when the worker removes the
     * head after a fetch; returns at once when isAllDone already holds.
     */
    private void waitMultiCameraDone() {
        if (!isAllDone()) {
            int size = executeDeviceIds.size();
            while (size == executeDeviceIds.size()) {
                LogUtil.debugLog(TAG, "waitMultiCameraDone wait camera done");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取更多的分页列表
     *
     * @throws VideoGoNetSDKException
     */
    public final synchronized void getMoreCameraList() throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "getMoreCameraList: my " + myPageIndex + ", share " + sharePageSize);
        // Once every page is loaded, a further request only waits for the next multi-camera fetch
        // step. Otherwise a page is loaded only when idle, and a call during a running load does
        // nothing.
        if (myAllLoaded) {
            waitMultiCameraDone();
        } else if (pageStatus == 0) {
            if (!myAllLoaded) {
                setPageStatus(1);
                try {
                    // With isMore true, exactly one page is loaded on this thread and the status
                    // returns to 0 afterwards.
                    loadMyCameraList(true);
                } catch (VideoGoNetSDKException e) {
                    setPageStatus(0);
                    notifyDone();
                    throw e;
                }
            }
        }
    }

    /**
     * Loads page myPageIndex. A stop request (10) is checked before the request, after it, and
     * after merging. The check that sees it resets the status to 0, which releases
     * waitPageStopped.
     */
    void loadMyCameraList(boolean isMore) throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "getMyCameraList:" + myPageIndex);
        if (pageStatus == 10) {//正在加载时被中断
            setPageStatus(0);
            LogUtil.debugLog(TAG, "getMyCameraList restart1:" + myPageIndex);
            return;
        }
        boolean isAllLoaded;
        ArrayList<DeviceInfoEx> devicelist;
        ArrayList<CameraInfoEx> cameralist;

        cameralist = new ArrayList<CameraInfoEx>();
        devicelist = new ArrayList<DeviceInfoEx>();
        // Fills both lists with the page's contents; the result is used as the last-page flag
        // below.
        isAllLoaded = cameraApi.getDevicePage("", myPageIndex, cameralist, devicelist);

        CameraListController.setDeviceCameraList(cameralist, devicelist);
        if (pageStatus == 10) {//正在加载时被中断
            setPageStatus(0);
            LogUtil.debugLog(TAG, "getMyCameraList restart2:" + myPageIndex);
            return;
        }

        // Before the first page is merged, the current device list moves into cachedDevices,
        // together with any devices left there by an earlier unfinished run, and the live list is
        // cleared. Each page then takes its devices back out of that cache, so whatever remains
        // after the last page was not reported again.
        if (myPageIndex == 0) {
            List<DeviceInfoEx> pendingDevices = deviceManager.cachedDevices;
            deviceManager.cachedDevices = new ArrayList<DeviceInfoEx>(deviceManager.getDeviceList());
            if (pendingDevices != null) {
                deviceManager.cachedDevices.addAll(pendingDevices);
            }
            deviceManager.clearDeviceList();
        }

        // Example: cache {A, B} and page {A, C} give [A, C], where A is the updated cached object,
        // and leave {B} in the cache.
        List<DeviceInfoEx> deviceInfoExs = getNewDevice(devicelist);

        cameraCache.addCameraList(cameralist);
        deviceManager.addDeviceList(deviceInfoExs, false);
        // The worker starts only while the status is 1, so devices queued during a stop request
        // stay queued until a later submitDevices call.
        submitDevices(deviceInfoExs);

        myPageIndex++;
        LogUtil.debugLog(TAG, "getMyCameraList get:" + myPageIndex);

        // Third stop check: the page is already merged and myPageIndex advanced, so a later
        // getMoreCameraList continues from the next page.
        if (pageStatus == 10) {//正在加载时被中断
            setPageStatus(0);
            LogUtil.debugLog(TAG, "getMyCameraList restart3:" + myPageIndex);
            return;
        }

        // Last page: cached devices were returned by no page, so they are disconnected,
        // multi-camera ones lose their cameras in CameraManager, and all are removed before the
        // cache is discarded.
        if (isAllLoaded) {
            DeviceManager2.clearPreconnectList(deviceManager.cachedDevices);
            DeviceManager2.disconnectDevices(deviceManager.cachedDevices);
            // 移除本次分页中未再出现的旧设备
            if (deviceManager.cachedDevices != null) {
                for (DeviceInfoEx oldDevice : deviceManager.cachedDevices) {
                    if (oldDevice.getCameraNum() > 1) {
                        oldDevice.clearCameraList();
                        CameraManager.getInstance().removeDeviceCameras(oldDevice.getDeviceSerial());
                    }
                }
                // removeDeviceList gets its own copy, so clearing the cache next does not empty
                // the list it was given.
                deviceManager.removeDeviceList(new ArrayList<DeviceInfoEx>(deviceManager.cachedDevices));
                LogUtil.debugLog("DeviceManager", "mOldDeviceList.clear");
                deviceManager.cachedDevices.clear();
                deviceManager.cachedDevices = null;
            }
            myAllLoaded = true;
            LogUtil.debugLog(TAG, "分页获取设备完成");
            DeviceListNotifier.getInstance().notifyAllPagesLoaded(AppConfig.getInstance().context);

            setPageStatus(0);
            notifyDone();
        } else if (isMore) {
            setPageStatus(0);
            EventBus.getDefault().post(new UpdateDeviceDoneEvent(false));
        } else {
            // Full reload: the next page runs on a pool thread while the status stays 1.
            ThreadManager.getDownloadPool().execute(new DeviceListUpdateTask(this));
        }
    }

    /**
     * Matches each fetched device by serial against cachedDevices. A match is updated in place
     * from the fetched data, taken out of the cache and returned in place of the fetched object;
     * single-camera matches first lose their stored cameras. Without a cache, the fetched list is
     * returned unchanged.
     */
    private List<DeviceInfoEx> getNewDevice(List<DeviceInfoEx> devicelist) {
        List<DeviceInfoEx> cachedDevices = deviceManager.cachedDevices;
        if (cachedDevices == null || cachedDevices.size() <= 0) {
            return devicelist;
        }
        List<DeviceInfoEx> deviceInfoExList = new ArrayList<>();
        for (DeviceInfoEx deviceInfoEx : devicelist) {
            DeviceInfoEx oldDeviceInfoEx = deviceManager.getCachedDeviceBySerial(deviceInfoEx.getDeviceSerial());
            if (oldDeviceInfoEx != null) {
                if (oldDeviceInfoEx.getCameraNum() <= 1) {
                    oldDeviceInfoEx.clearCameraList();
                    cameraCache.removeDeviceCameras(oldDeviceInfoEx.getDeviceSerial());
                }
                oldDeviceInfoEx.updateFrom(deviceInfoEx);
                cachedDevices.remove(oldDeviceInfoEx);
                deviceInfoEx = oldDeviceInfoEx;
            }
            deviceInfoExList.add(deviceInfoEx);
        }
        return deviceInfoExList;
    }

    /**
     * Queues each device with more than one camera, skipping serials already queued (compared
     * case-insensitively), and marks it as loading its cameras.
     */
    private void submitDevices(List<DeviceInfoEx> deviceInfoExList) {
        for (DeviceInfoEx deviceInfoEx : deviceInfoExList) {
            if (deviceInfoEx != null) {
                if (deviceInfoEx.getCameraNum() > 1) {
                    // 检查执行队列，如果已经存在同序列号的设备，则不重复执行
                    boolean isRepeat = false;
                    synchronized (executeDeviceIds) {
                        for (String id : executeDeviceIds) {
                            if (id.equalsIgnoreCase(deviceInfoEx.getDeviceSerial())) {
                                isRepeat = true;
                                break;
                            }
                        }
                        if (!isRepeat) {
                            deviceInfoEx.setMultiCameraState(true, 0);
                            deviceInfoEx.cameraRequestStatus = -1;
                            deviceInfoEx.setLoadingCamera(true);
                            executeDeviceIds.add(deviceInfoEx.getDeviceSerial());
                            LogUtil.debugLog(TAG, "submitGetMultiCameraInfoList submit deviceID:" + deviceInfoEx.getDeviceSerial() + ", size:" + executeDeviceIds.size());
                        }
                    }
                }
            }
        }
        // One worker drains the queue; a new one is started only when none is referenced.
        if (executeDeviceIds.size() > 0 && executeThread == null && pageStatus == 1) {
            executeThread = new MultiCameraInfoThread(this);
            executeThread.start();
        }
    }

    /**
     * 清除缓存的数据
     */
    public final synchronized void clearCacheData() {
        // Dropping the reference makes the worker stop after the device it is currently fetching.
        CameraListHelper.this.executeThread = null;
        LogUtil.debugLog(TAG, "clearExecuteDevice size:" + executeDeviceIds.size());
        synchronized (executeDeviceIds) {
            for (String deviceId : executeDeviceIds) {
                DeviceInfoEx deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceId);
                if (deviceInfo != null) {
                    // Each still-queued device is marked as no longer loading, with error code
                    // 400031 recorded.
                    deviceInfo.setMultiCameraState(false, 400031);
                    deviceInfo.setLoadingCamera(false);
                    deviceInfo.cameraErrorCode = 400031;
                }
            }

            executeDeviceIds.clear();
        }

        // The paging counters are reset only after any running load has stopped.
        waitPageStopped();
        myAllLoaded = false;
        myPageIndex = 0;
        shareAllLoaded = false;
        sharePageSize = 0;
        setPageStatus(0);
        LogUtil.debugLog(TAG, "clearCacheData");
    }

    /**
     * True only when the last page has been merged and no multi-camera fetch is pending.
     */
    final boolean isAllDone() {
        return myAllLoaded && executeDeviceIds.size() == 0;
    }

    /**
     * UpdateDeviceDoneEvent always carries myAllLoaded; CameraDoneEvent follows only when
     * isAllDone holds.
     */
    final void notifyDone() {
        EventBus.getDefault().post(new UpdateDeviceDoneEvent(myAllLoaded));
        if (isAllDone()) {
            EventBus.getDefault().post(new CameraDoneEvent((byte) 0));
        }
    }
}
