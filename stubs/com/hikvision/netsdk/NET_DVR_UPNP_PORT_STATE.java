// Stand-in for the device SDK's NET_DVR_UPNP_PORT_STATE struct: one UPnP port mapping: status and external port.
package com.hikvision.netsdk;

public class NET_DVR_UPNP_PORT_STATE {
    public int dwStatus;
    public short wExternalPort;
}
