/*
 * Defines how a device is given Wi-Fi credentials and how devices that then appear are reported. A
 * DeviceFoundListener receives one DiscoveryDeviceInfo per found device.
 */
package com.elvoro.iVMS.business.interfaces;

import android.content.Context;

/**
 * 设备 Wi-Fi 配置（一键配置并发现设备）
 */
public interface IConfigDeviceWiFiBusiness {

    /**
     * 发现的设备
     */
    public static class DiscoveryDeviceInfo {
        public String ipAddress = null;
        public String serialNo = null;
        /**
         * Stays -1 until a port is filled in.
         */
        public int port = -1;
    }

    public interface DeviceFoundListener {
        void onDeviceFound(DiscoveryDeviceInfo info);
    }

    public void initialize(Context context);

    public void setCallback(DeviceFoundListener listener);

    public boolean isValidSerialNo(String serialNo);

    public boolean startWifiConfig(String wifiSSID, String password);

    public void stopWifiConfig();
}
