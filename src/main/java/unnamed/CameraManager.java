package unnamed;

import android.text.TextUtils;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the signed-in account's cameras and camera groups. A camera is known by its device
 * serial and channel number.
 */
public final class CameraManager {
    private static CameraManager instance = null;

    /** The account's cameras, as the last list load left them. */
    public List<CameraInfoEx> addedCameraList = new ArrayList<CameraInfoEx>();

    public final List<CameraGroupEx> groupList = new ArrayList<CameraGroupEx>();

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /** A copy: the pickers clear and refill the list they get. */
    public synchronized List<CameraInfoEx> getCameraList() {
        return new ArrayList<CameraInfoEx>(addedCameraList);
    }

    /** Adds the camera, or replaces the cached one of the same channel; true when it is new. */
    public synchronized boolean addCamera(CameraInfoEx cameraInfo) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>(addedCameraList);
        for (int i = 0; i < list.size(); i++) {
            if (isSameCamera(list.get(i), cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo())) {
                list.set(i, cameraInfo);
                addedCameraList = list;
                return false;
            }
        }
        list.add(cameraInfo);
        addedCameraList = list;
        AppManager.getInstance().cameraCount = list.size();
        return true;
    }

    public synchronized void addCameras(List<CameraInfoEx> cameras) {
        if (cameras == null) {
            return;
        }
        for (CameraInfoEx camera : cameras) {
            addCamera(camera);
        }
    }

    public void addCameraList(List<CameraInfoEx> cameras) {
        addCameras(cameras);
    }

    public synchronized CameraInfoEx getCamera(String deviceSerial, int channelNo) {
        for (CameraInfoEx camera : addedCameraList) {
            if (isSameCamera(camera, deviceSerial, channelNo)) {
                return camera;
            }
        }
        return null;
    }

    public CameraInfoEx getCameraInfo(String deviceSerial, int channelNo) {
        return getCamera(deviceSerial, channelNo);
    }

    /** The first camera of the device, or null. */
    public CameraInfoEx getCameraInfo(String deviceSerial) {
        return getCameraBySerial(deviceSerial);
    }

    public CameraInfoEx getCameraInfoEx(String deviceSerial, int channelNo) {
        return getCamera(deviceSerial, channelNo);
    }

    public CameraInfoEx cameraInfo(String deviceSerial, int channelNo) {
        return getCamera(deviceSerial, channelNo);
    }

    /** The first camera of the device, or null. */
    public synchronized CameraInfoEx getCameraBySerial(String deviceSerial) {
        for (CameraInfoEx camera : addedCameraList) {
            if (TextUtils.equals(camera.getDeviceSerial(), deviceSerial)) {
                return camera;
            }
        }
        return null;
    }

    /** A new list of the device's cameras. */
    public synchronized List<CameraInfoEx> getCameras(String deviceSerial) {
        List<CameraInfoEx> result = new ArrayList<CameraInfoEx>();
        for (CameraInfoEx camera : addedCameraList) {
            if (deviceSerial != null && deviceSerial.equalsIgnoreCase(camera.getDeviceSerial())) {
                result.add(camera);
            }
        }
        return result;
    }

    public List<CameraInfoEx> getCamerasBySerial(String deviceSerial) {
        return getCameras(deviceSerial);
    }

    public List<CameraInfoEx> getCamerasByDevice(String deviceSerial) {
        return getCameras(deviceSerial);
    }

    /** Name the camera sorts by: the pinyin of its name, or null for a camera not cached. */
    public String getSortName(String deviceSerial, int channelNo) {
        CameraInfoEx camera = getCamera(deviceSerial, channelNo);
        if (camera == null || camera.getCameraName() == null) {
            return null;
        }
        return PinyinUtil.toPinyin(camera.getCameraName());
    }

    /** Removes the device's cameras of one group (NO_GROUP_ID: those in no group). */
    public synchronized void removeCameras(String deviceSerial, int groupId) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        for (CameraInfoEx camera : addedCameraList) {
            int cameraGroupId = camera.cameraGroup == null ? CameraGroupEx.NO_GROUP_ID : camera.cameraGroup.getId();
            if (!(TextUtils.equals(camera.getDeviceSerial(), deviceSerial) && cameraGroupId == groupId)) {
                list.add(camera);
            }
        }
        addedCameraList = list;
        AppManager.getInstance().cameraCount = list.size();
    }

    /** Removes every camera of the device. */
    public synchronized void removeDeviceCameras(String deviceSerial) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        for (CameraInfoEx camera : addedCameraList) {
            if (!TextUtils.equals(camera.getDeviceSerial(), deviceSerial)) {
                list.add(camera);
            }
        }
        addedCameraList = list;
        AppManager.getInstance().cameraCount = list.size();
    }

    public void deleteCameras(String deviceSerial) {
        removeDeviceCameras(deviceSerial);
    }

    /** Removes the one camera of the device with this camera id. */
    public synchronized void deleteAddedCamera(String deviceSerial, String cameraId) throws VideoGoNetSDKException {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        for (CameraInfoEx camera : addedCameraList) {
            if (!(TextUtils.equals(camera.getDeviceSerial(), deviceSerial)
                    && TextUtils.equals(camera.getCameraId(), cameraId))) {
                list.add(camera);
            }
        }
        addedCameraList = list;
        AppManager.getInstance().cameraCount = list.size();
    }

    /** A copy of the group list. */
    public List<CameraGroupEx> getCameraGroups() {
        synchronized (groupList) {
            return new ArrayList<CameraGroupEx>(groupList);
        }
    }

    public List<CameraGroupEx> getGroupList() {
        return getCameraGroups();
    }

    public CameraGroupEx getGroup(int groupId) {
        synchronized (groupList) {
            for (CameraGroupEx group : groupList) {
                if (group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    private static boolean isSameCamera(CameraInfoEx camera, String deviceSerial, int channelNo) {
        return TextUtils.equals(camera.getDeviceSerial(), deviceSerial) && camera.getChannelNo() == channelNo;
    }
}
