/*
 * Resets the loading state of every camera group held by the shared CameraManager, then empties
 * the queue of groups waiting to run and clears the manager's group list. The singleton looks up
 * its CloudApi, CameraManager and DeviceManager2 collaborators once, when it is built.
 * resetCameraGroups is synchronized on the controller. It also holds each group's
 * loadingDeviceSerials, its pageStatusLock, inExecuteGroups and groupList while changing them.
 */
package unnamed;

import com.videogo.camera.CameraGroupEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class CameraGroupController
{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CameraGroupController instance = null;
    private CloudApi cameraServer;
    public CameraManager groupManager;
    private DeviceManager2 deviceManager;
    private Thread syncThread;
    /**
     * Ids of queued groups. Reads and changes synchronize on this list itself.
     */
    private List<Integer> inExecuteGroups;

    private CameraGroupController()
    {
        cameraServer = null;
        groupManager = null;
        deviceManager = null;
        syncThread = null;
        inExecuteGroups = null;
        cameraServer = CloudApi.getInstance();
        groupManager = CameraManager.getInstance();
        deviceManager = DeviceManager2.getInstance();
        inExecuteGroups = new ArrayList<Integer>();
    }

    public static CameraGroupController getInstance()
    {
        if (instance == null)
        {
            instance = new CameraGroupController();
        }
        return instance;
    }

    /**
     * The per-group reset runs first, and clearExecuteGroups runs next, looking groups up by id.
     * groupList is cleared only after both.
     */
    public final synchronized void resetCameraGroups()
    {
        for (CameraGroupEx group : groupManager.getCameraGroups())
        {
            group.loadThread = null;
            LogUtil.debugLog("CameraGroupEx", group.getId() + " clearExecuteDevice size:" + group.a());
            // The serial set is locked while it is walked and cleared, so other code using the
            // same monitor cannot change it in between.
            synchronized (group.loadingDeviceSerials)
            {
                for (String deviceSerial : group.loadingDeviceSerials)
                {
                    // Serials with no matching device are skipped. Each device found gets this
                    // group's page marked as not loading with code 400031.
                    DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
                    if (device != null)
                    {
                        device.setCameraPageState(group.getId(), false, 400031);
                        device.setLoadingCamera(false);
                        device.aZ = 400031;
                    }
                }
                group.loadingDeviceSerials.clear();
            }
            group.isLoading = false;
            // With loadedPageCount at 0 and isCached cleared, the group holds no loaded pages.
            group.loadedPageCount = 0;
            int pageStatus = CameraGroupEx.PAGE_STATUS_IDLE;
            LogUtil.debugLog("CameraGroupEx", group.getId() + " setPageStatus pageStatus:" + group.pageStatus + " to " + pageStatus);
            // The field is written while holding pageStatusLock's monitor, because notify() throws
            // IllegalMonitorStateException without it.
            synchronized (group.pageStatusLock)
            {
                group.pageStatus = pageStatus;
                // wake a thread waiting for the page status to change
                group.pageStatusLock.notify();
            }
            group.isCached = false;
            LogUtil.debugLog("CameraGroupEx", "clearCacheData");
        }
        clearExecuteGroups();
        synchronized (groupManager.groupList)
        {
            groupManager.groupList.clear();
        }
    }

    private void clearExecuteGroups()
    {
        // Only the reference is dropped; the thread itself is not stopped.
        syncThread = null;
        LogUtil.debugLog("CameraGroupListHelper", "clearExecuteGroup size:" + inExecuteGroups.size());
        synchronized (inExecuteGroups)
        {
            for (Integer groupId : inExecuteGroups)
            {
                CameraGroupEx group = groupManager.getGroup(groupId.intValue());
                // An id whose group is gone is skipped, but clear() below still removes it.
                if (group == null)
                    continue;
                group.isQueued = false;
                group.errorCode = 400032;
            }
            inExecuteGroups.clear();
        }
    }
}
