/*
 * Pairs a single CameraItem with a single DeviceItem. Both start null, and each setter keeps the
 * reference it is given.
 */
package com.videogo.restful.bean.resp;

public class DeviceCameraInfo {
    private CameraItem cameraItem;
    private DeviceItem deviceItem;

    public CameraItem getCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(CameraItem cameraItem) {
        this.cameraItem = cameraItem;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }
}
