/*
 * Pairs one DeviceItem with a list of CameraItem entries. Both fields start null, and the setter
 * keeps the list reference it is handed rather than a copy.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class AddData {
    private List<CameraItem> cameraItems;
    private DeviceItem deviceItem;

    public List<CameraItem> getCameraItems() {
        return cameraItems;
    }

    public void setCameraItems(List<CameraItem> cameraItems) {
        this.cameraItems = cameraItems;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }
}
