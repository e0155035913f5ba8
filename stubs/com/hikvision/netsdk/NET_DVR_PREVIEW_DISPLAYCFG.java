// Stand-in for the device SDK's NET_DVR_PREVIEW_DISPLAYCFG struct: a fisheye channel's display configuration (mount type).
package com.hikvision.netsdk;

public class NET_DVR_PREVIEW_DISPLAYCFG {
    public byte byMountType;
}
