// Stand-in for the SADP SDK's DeviceFindCallBack: told of each device found, changed or gone on the LAN.
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO pDeviceInfo);
}
