// Stand-in for the device SDK's NET_DVR_UPNP_NAT_STATE struct: the device's UPnP state: the HTTP port mapping.
package com.hikvision.netsdk;

public class NET_DVR_UPNP_NAT_STATE {
    public NET_DVR_UPNP_PORT_STATE[] strUpnpPort = new NET_DVR_UPNP_PORT_STATE[1];

    public NET_DVR_UPNP_NAT_STATE() {
        for (int i = 0; i < strUpnpPort.length; i++) {
            strUpnpPort[i] = new NET_DVR_UPNP_PORT_STATE();
        }
    }
}
