// Stand-in for the one-step Wi-Fi configuration SDK's BaseUtil: the broadcast address of the phone's Wi-Fi network.
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

public class BaseUtil {

    /**
     * The phone's Wi-Fi address with the host part set to all ones (e.g. 192.168.1.255), or
     * "0.0.0.0" when Wi-Fi has no address.
     */
    public static String getMaskIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
            return "0.0.0.0";
        }
        int mask = dhcpInfo.netmask == 0 ? 0x00FFFFFF : dhcpInfo.netmask;
        int broadcast = (dhcpInfo.ipAddress & mask) | ~mask;
        // DhcpInfo keeps the first octet in the lowest byte.
        return (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "." + ((broadcast >> 16) & 0xFF) + "."
                + ((broadcast >> 24) & 0xFF);
    }
}
