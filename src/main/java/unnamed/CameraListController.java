/*
 * Fetches cameras and devices from CloudApi, removes duplicate cameras, attaches each device's
 * cameras to it and publishes the results to CameraManager and DeviceManager2. It then posts a
 * DeviceDoneEvent and notifies DeviceListNotifier. loadMultiCameras loads one page of one device's
 * cameras and records that page's state on the device. Paged list loading goes through
 * CameraListHelper, and the getXCameraList methods return copies of CameraManager's list.
 * Pre-real-play is started and stopped per device through PreRealPlayHelper.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.eventbus.DeviceDoneEvent;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CameraListController
{
    private static CameraListController instance = null;
    public CloudApi cameraServer;
    private Context context;
    private CameraGroupController groupController;
    private CameraManager groupManager;
    public DeviceManager2 deviceManager;
    private PreRealPlayHelper preRealPlay;
    private CameraListHelper listLoader;

    private CameraListController()
    {
        cameraServer = null;
        context = null;
        groupController = null;
        groupManager = null;
        deviceManager = null;
        preRealPlay = null;
        listLoader = null;
        cameraServer = CloudApi.getInstance();
        context = AppConfig.getInstance().context;
        listLoader = CameraListHelper.getInstance();
        groupController = CameraGroupController.getInstance();
        groupManager = CameraManager.getInstance();
        deviceManager = DeviceManager2.getInstance();
        // The cast requires AppConfig's context to be an Application; any other Context throws
        // ClassCastException here.
        preRealPlay = PreRealPlayHelper.getInstance((Application) context);
    }

    /**
     * Passes stopExist false, so no device is stopped before its start.
     */
    public final void startAllPreRealPlay()
    {
        LogUtil.debugLog("CameraListCtrl", "startAllPreRealPlay");
        for (DeviceInfoEx info : deviceManager.getDeviceList())
        {
            startPreRealPlay(info, false);
        }
    }

    /**
     * When stopExist is true, an existing pre-real-play for the device is stopped before a new one
     * starts. Neither happens if the checks below return early.
     */
    public final void startPreRealPlay(DeviceInfoEx info, boolean stopExist)
    {
        if (info != null)
        {
            LogUtil.debugLog("CameraListCtrl", "startPreRealPlay:" + info.getDeviceSerial() + " isPreRealPlayed:" + info.preRealPlayFlag + ", isOnline:" + info.isOnline());
            // Skipped when the device is offline, getCameraNum() is not positive, or
            // preRealPlayFlag is already set.
            if ((!info.isOnline()) || info.getCameraNum() <= 0 || info.preRealPlayFlag)
                return;
            if (stopExist)
            {
                preRealPlay.stopPreRealPlay(info);
            }
            preRealPlay.startPreRealPlay(info);
        }
    }

    public final void stopPreRealPlay(DeviceInfoEx info)
    {
        // Devices with getCameraNum() equal to 0 are not stopped.
        if (info == null || info.getCameraNum() == 0)
        {
            return;
        }
        LogUtil.debugLog("CameraListCtrl", "stopPreRealPlay:" + info.getDeviceSerial());
        preRealPlay.stopPreRealPlay(info);
    }

    /**
     * Installs a fresh default single pool on RealPlayerHelper before stopping each device, so
     * later pre-real-play work uses the new pool.
     */
    public final void stopAllPreRealPlay()
    {
        LogUtil.debugLog("CameraListCtrl", "stopAllPreRealPlay");
        RealPlayerHelper loader = RealPlayerHelper.getInstance((Application) context);
        // The old pool is shut down before it is replaced with the default single pool.
        if (loader.preRealPlayExecutor != null)
        {
            loader.preRealPlayExecutor.shutdown();
            loader.preRealPlayExecutor = null;
        }
        loader.preRealPlayExecutor = ThreadManager.getDefaultSinglePool();

        for (DeviceInfoEx info : DeviceManager2.getInstance().getDeviceList())
        {
            stopPreRealPlay(info);
        }
    }

    public static CameraListController getInstance()
    {
        if (instance == null)
        {
            instance = new CameraListController();
        }
        return instance;
    }

    /**
     * Shares the controller's monitor with the other synchronized methods, so a refresh and the
     * list getters run one at a time.
     */
    public final synchronized void refreshCameraList() throws VideoGoNetSDKException
    {
        loadCameraListFromServer();
    }

    private synchronized void loadCameraListFromServer() throws VideoGoNetSDKException
    {
        LogUtil.debugLog("CameraListCtrl", "getCameraListFromServer");

        // The result lists start empty. If an OutOfMemoryError is caught, they keep whatever was
        // copied before it, and the rest of the method still publishes them.
        List<CameraInfoEx> cameraList = null;
        cameraList = new ArrayList<CameraInfoEx>();
        List<DeviceInfoEx> deviceList = null;
        deviceList = new ArrayList<DeviceInfoEx>();
        try
        {
            List<CameraInfoEx> tempCamerasList = null;
            tempCamerasList = new ArrayList<CameraInfoEx>();
            List<DeviceInfoEx> tempDevicesList = null;
            tempDevicesList = new ArrayList<DeviceInfoEx>();
            // The call fills the two temporary lists passed in. Their contents are copied over
            // only when non-empty.
            cameraServer.getCameraAndDeviceList(tempCamerasList, tempDevicesList);
            if (tempCamerasList.size() > 0)
            {
                cameraList.addAll(tempCamerasList);
            }
            if (tempDevicesList.size() > 0)
            {
                deviceList.addAll(tempDevicesList);
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        if (cameraList.size() > 0)
        {
            int j = 0;
            int i = 0;
            // Cameras with equal getDeviceSerial() and getChannelNo() are duplicates, and the one
            // with the smaller sortIndex is kept. For example, sortIndex 5 and sortIndex 3 keep the
            // sortIndex 3 entry; on a tie the earlier one stays. j shrinks with each removal so it
            // keeps matching the list size.
            for (i = 0, j = cameraList.size(); i < j; ++i)
            {
                CameraInfoEx camera1 = cameraList.get(i);
                for (int k = i + 1; k < j; ++k)
                {
                    CameraInfoEx camera2 = cameraList.get(k);
                    // Uses a case-sensitive match, while filterCamerasByDevice matches
                    // getDeviceSerial() ignoring case.
                    if (camera1.getDeviceSerial().equals(camera2.getDeviceSerial()) && camera1.getChannelNo() == camera2.getChannelNo())
                    {
                        --j;
                        if (camera2.sortIndex < camera1.sortIndex)
                        {
                            cameraList.set(i, camera2);
                            camera1 = camera2;
                        }
                        cameraList.remove(k);
                        --k;
                    }
                }
            }
        }
        int j = 0;
        int i = 0;
        DeviceInfoEx device;
        // Devices with matching cameras get them attached. Devices with none and getCameraNum()
        // equal to 1 are dropped. After a removal, i and j both step back so the shifted element is
        // not skipped. For example, removing index 2 of 5 rechecks index 2 with j = 4.
        for (i = 0, j = deviceList.size(); i < j; ++i)
        {
            device = deviceList.get(i);
            List<CameraInfoEx> deviceCameraList = filterCamerasByDevice(cameraList, device);

            if (deviceCameraList != null && deviceCameraList.size() > 0)
            {
                // The device's shared flag comes from its first matching camera only.
                device.setShared(((CameraInfoEx) deviceCameraList.get(0)).isShared());
                device.clearCameraList();
                device.setCameraList(deviceCameraList, true);
                continue;
            }
            // A device with no cameras is kept unless getCameraNum() is exactly 1. For example,
            // getCameraNum() 0 or 4 stays.
            if (device.getCameraNum() != 1)
                continue;
            deviceList.remove(i);
            --j;
            --i;
        }

        CameraManager processor = groupManager;
        // When isLogout is set, addedCameraList is left as it was. The device list is still
        // published and the events still fire.
        if (AppConfig.getInstance().isLogout)
        {
            LogUtil.errorLog("CameraManager", "setAddedCameraList, isLogout");
        }
        else
        {
            processor.addedCameraList = cameraList;
        }
        deviceManager.setDeviceList(deviceList);
        for (DeviceInfoEx deviceInfoEx : deviceList)
        {
            // Pruning runs after setDeviceList on the same device objects, so the published
            // devices are pruned as well.
            removeInvalidCameras(deviceInfoEx);
        }
        // Listeners get the DeviceDoneEvent on the default EventBus before DeviceListNotifier is
        // called.
        EventBus.getDefault().post(new DeviceDoneEvent((byte) 0));
        DeviceListNotifier.getInstance().notifyDeviceList(context);
    }

    /**
     * Only devices whose deviceCategory is exactly "VIS" are pruned. A null device or a null
     * category returns at once.
     */
    private static void removeInvalidCameras(DeviceInfoEx device)
    {
        List<CameraInfoEx> cameraList;
        int cameraListSize;
        if (device == null || !"VIS".equals(device.deviceCategory))
        {
            return;
        }
        // Removals act on the list that getCameraList returns. A null list is left alone.
        cameraList = device.getCameraList();
        if (cameraList != null)
        {
            cameraListSize = cameraList.size();
            for (int i = 0; i < cameraListSize; i++)
            {
                // A camera is kept only if its getDeviceSerial() equals the device's
                // getDeviceSerial(), getChannelNo() is positive and isOnline() is true. Removal
                // steps i back so the next element is not skipped.
                if (cameraList.get(i).getDeviceSerial().equals(device.getDeviceSerial()) && cameraList.get(i).getChannelNo() > 0
                        && cameraList.get(i).isOnline())
                    continue;
                cameraList.remove(i);
                cameraListSize--;
                i--;
            }
        }
    }

    /**
     * CameraListHelper loads the list first, and then the manager's current camera list is copied.
     * The caller can change the copy without touching the manager's list.
     */
    public final synchronized ArrayList<CameraInfoEx> getAllCameraList() throws VideoGoNetSDKException
    {
        listLoader.getAllCameraList();
        List<CameraInfoEx> cameraList = groupManager.getCameraList();
        LogUtil.debugLog("CameraListCtrl", "getAllCameraList");
        return new ArrayList<CameraInfoEx>(cameraList);
    }

    /**
     * A deviceListSize of 0 or less skips loading and only copies the current list.
     */
    public final synchronized ArrayList<CameraInfoEx> getMoreCameraList(int deviceListSize)
            throws VideoGoNetSDKException
    {
        if (deviceListSize > 0)
        {
            listLoader.getMoreCameraList();
        }
        List<CameraInfoEx> cameraList = groupManager.getCameraList();
        LogUtil.debugLog("CameraListCtrl", "getMoreCameraList deviceListSize:" + deviceListSize);
        return new ArrayList<CameraInfoEx>(cameraList);
    }

    /**
     * Only a deviceListSize of exactly 0 reloads from the server through refreshCameraList. Any
     * other value returns a copy of the list as it stands.
     */
    public final synchronized ArrayList<CameraInfoEx> getCameraListWithRefresh(int deviceListSize)
            throws VideoGoNetSDKException
    {
        LogUtil.debugLog("CameraListCtrl", "getMoreCameraList deviceListSize:" + deviceListSize);
        if (deviceListSize == 0)
        {
            refreshCameraList();
        }
        List<CameraInfoEx> cameraList = groupManager.getCameraList();
        return new ArrayList<CameraInfoEx>(cameraList);
    }

    /**
     * Blocks while waitPageStopped waits. Because the method is synchronized, the other
     * synchronized list calls wait too.
     */
    public final synchronized void stopListLoading()
    {
        listLoader.waitPageStopped();
    }

    public final void refreshDeviceStatus(DeviceInfoEx deviceInfoEx) throws VideoGoNetSDKException
    {
        cameraServer.refreshDeviceStatus(deviceInfoEx);
    }

    /**
     * Loads the NO_GROUP_PAGE page of the device's cameras. It returns null for a null device and
     * rethrows server errors.
     */
    public static List<CameraInfoEx> getDeviceCameras(DeviceInfoEx deviceInfoEx)
            throws VideoGoNetSDKException
    {
        return loadMultiCameras(deviceInfoEx, CameraGroupEx.NO_GROUP_PAGE);
    }

    private static List<CameraInfoEx> loadMultiCameras(DeviceInfoEx deviceInfoEx, int pageNo)
            throws VideoGoNetSDKException
    {
        List<CameraInfoEx> list;
        if (deviceInfoEx == null)
            return null;
        try
        {
            // The page is marked in progress before the request and cleared after success. On
            // failure it keeps the error code and cameraLoadResult = 1, and the exception is
            // rethrown.
            deviceInfoEx.setCameraPageState(pageNo, true, 0);
            LogUtil.debugLog("CameraListCtrl", "getMultiCameraInfoList:" + deviceInfoEx.getDeviceSerial());
            List<CameraInfoEx> multiCameras = CloudApi.getInstance().getCameraInfos(
                    deviceInfoEx.getDeviceSerial(), pageNo);

            list = filterCamerasByDevice(multiCameras, deviceInfoEx);
            deviceInfoEx.setLoadedPage(pageNo);
            CameraManager processor = CameraManager.getInstance();
            // The manager's cameras for this serial and page are dropped before the new ones are
            // added. A page that comes back empty leaves none of them in the manager.
            processor.removeCameras(deviceInfoEx.getDeviceSerial(), pageNo);
            if (list != null && list.size() > 0)
            {
                deviceInfoEx.setShared(((CameraInfoEx) list.get(0)).isShared());
                CameraManager manager = CameraManager.getInstance();
                manager.addCameras(list);
                deviceInfoEx.clearCameraList();
                // The device's list is rebuilt from every camera the manager holds for the serial,
                // not only the cameras on this page.
                deviceInfoEx.setCameraList(manager.getCameras(deviceInfoEx.getDeviceSerial()));
            }
            else
            {
                // An empty result takes the setAllPagesLoaded(pageNo) path instead of updating the
                // cameras.
                deviceInfoEx.setAllPagesLoaded(pageNo);
            }
            // Invalid cameras are pruned before the page is marked finished and cameraLoadResult
            // is set to 0.
            removeInvalidCameras(deviceInfoEx);
            deviceInfoEx.setCameraPageState(pageNo, false, 0);
            deviceInfoEx.cameraLoadResult = 0;
            return list;
        }
        catch (VideoGoNetSDKException e)
        {
            deviceInfoEx.setCameraPageState(pageNo, false, e.getErrorCode());
            deviceInfoEx.cameraLoadResult = 1;
            throw e;
        }
    }

    /**
     * Returns null if either argument is null, and otherwise a new list, which may be empty.
     * Serials match ignoring case, so "abc1" matches "ABC1". Each match gets its sort name from
     * CameraManager by serial and channel.
     */
    private static List<CameraInfoEx> filterCamerasByDevice(List<CameraInfoEx> camerasList,
            DeviceInfoEx deviceInfoEx)
    {
        List<CameraInfoEx> deviceCamerasList = null;
        if (camerasList == null || deviceInfoEx == null)
            return null;

        CameraManager processor = CameraManager.getInstance();
        deviceCamerasList = new ArrayList<CameraInfoEx>();
        Iterator iter = camerasList.iterator();
        while (iter.hasNext())
        {
            CameraInfoEx tempCameraInfoEx = (CameraInfoEx) iter.next();
            if (tempCameraInfoEx.getDeviceSerial().equalsIgnoreCase(deviceInfoEx.getDeviceSerial()))
            {
                deviceCamerasList.add(tempCameraInfoEx);

                String sortName = processor.getSortName(tempCameraInfoEx.getDeviceSerial(), tempCameraInfoEx.getChannelNo());

                tempCameraInfoEx.setSortName(sortName);
            }
        }
        return deviceCamerasList;
    }

    /**
     * Edits deviceList in place: devices with no cameras and getCameraNum() equal to 1 are removed
     * from the caller's list.
     */
    public static void setDeviceCameraList(List<CameraInfoEx> camerasList,
            List<DeviceInfoEx> deviceList)
    {
        LogUtil.debugLog("CameraListCtrl", "setDeviceCameraList");
        int j = 0;
        int i = 0;
        for (i = 0, j = deviceList.size(); i < j; ++i)
        {
            DeviceInfoEx device = deviceList.get(i);
            List<CameraInfoEx> deviceCameraList = filterCamerasByDevice(camerasList, device);

            if (deviceCameraList != null && deviceCameraList.size() > 0)
            {
                device.setShared(((CameraInfoEx) deviceCameraList.get(0)).isShared());
                // Unlike the refresh path, clearCameraList is not called first, and the
                // one-argument setCameraList is used.
                device.setCameraList(deviceCameraList);
                continue;
            }
            if (device.getCameraNum() != 1)
                continue;
            deviceList.remove(i);
            --j;
            --i;
        }
    }
}
