package com.videogo.cameralist;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the camera list: a device and the cameras of it the row shows (none for a header
 * row).
 */
public class CameraAdapterItemInfo {
    private final List<CameraInfoEx> cameraInfoExList;
    private final DeviceInfoEx deviceInfoEx;

    public CameraAdapterItemInfo(DeviceInfoEx deviceInfoEx) {
        this(new ArrayList<CameraInfoEx>(), deviceInfoEx);
    }

    public CameraAdapterItemInfo(List<CameraInfoEx> cameraInfoExList, DeviceInfoEx deviceInfoEx) {
        this.cameraInfoExList = cameraInfoExList;
        this.deviceInfoEx = deviceInfoEx;
    }

    public List<CameraInfoEx> getCameraInfoExList() {
        return cameraInfoExList;
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return deviceInfoEx;
    }
}
