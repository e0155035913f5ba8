package com.videogo.cameralist;

import android.text.TextUtils;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.ExtraException;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.util.List;

import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;

/**
 * Fetches single devices and their cameras from the cloud again and puts them in the app's
 * device and camera lists. Blocking: callers run it off the main thread.
 */
public class CameraMgtCtrl {
    private static final String TAG = "CameraMgtCtrl";

    /**
     * Looks a device up on the server by serial. The result's status is the one the account's
     * device list knows (0 when the device is not in it).
     */
    public static SearchDeviceInfo searchDevice(String deviceSerial, int searchType)
            throws VideoGoNetSDKException, ExtraException {
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new ExtraException("device serial is null", 410026);
        }
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setDeviceSerial(deviceSerial);
        CloudApi.getInstance().searchDevice(searchInfo);
        SearchDeviceInfo info = new SearchDeviceInfo();
        info.deviceSerial = deviceSerial;
        DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
        info.status = device != null ? device.getStatus() : 0;
        LogUtil.debugLog(TAG, "searchDevice " + deviceSerial + " type:" + searchType + " status:" + info.status);
        return info;
    }

    /** The device's details again from the server, replacing the cached copy. */
    public static void refreshDeviceInfo(String deviceSerial) throws VideoGoNetSDKException, ExtraException {
        if (TextUtils.isEmpty(deviceSerial)) {
            return;
        }
        DeviceInfoEx device = CloudApi.getInstance().getDeviceInfo(deviceSerial);
        if (device != null) {
            DeviceManager2.getInstance().addDeviceInfo(device, false);
        }
    }

    /** Details and then the current status of the device. */
    public static void refreshDeviceDetail(String deviceSerial) throws VideoGoNetSDKException, ExtraException {
        refreshDeviceInfo(deviceSerial);
        DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
        if (device != null) {
            CloudApi.getInstance().refreshDeviceStatus(device);
        }
    }

    /** The cameras of the device again from the server. */
    public static void updateCameraInfo(String deviceSerial) throws VideoGoNetSDKException, ExtraException {
        if (TextUtils.isEmpty(deviceSerial)) {
            return;
        }
        List<CameraInfoEx> cameras = CloudApi.getInstance().getCameraInfos(deviceSerial, CameraGroupEx.NO_GROUP_ID);
        CameraManager manager = CameraManager.getInstance();
        manager.removeDeviceCameras(deviceSerial);
        manager.addCameras(cameras);
        DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
        if (device != null) {
            device.setCameraList(manager.getCameras(deviceSerial));
        }
    }
}
