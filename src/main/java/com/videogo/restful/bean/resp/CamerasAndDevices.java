/*
 * Bundles a list of CameraItem, a list of DeviceItem and a stop flag. The lists are stored as
 * handed in rather than copied, and stop reads false until setStop changes it.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class CamerasAndDevices {
    private List<CameraItem> cameraItemList;
    private List<DeviceItem> deviceItemList;
    private boolean stop;

    public List<CameraItem> getCameraItemList() {
        return cameraItemList;
    }

    public void setCameraItemList(List<CameraItem> cameraItemList) {
        this.cameraItemList = cameraItemList;
    }

    public List<DeviceItem> getDeviceItemList() {
        return deviceItemList;
    }

    public void setDeviceItemList(List<DeviceItem> deviceItemList) {
        this.deviceItemList = deviceItemList;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
