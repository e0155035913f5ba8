// Stand-in for the device SDK's NET_DVR_COMPRESSIONCFG_V30 struct: a channel's stream configuration: main and sub stream parameters.
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSIONCFG_V30 {
    public NET_DVR_COMPRESSION_INFO_V30 struMainStream = new NET_DVR_COMPRESSION_INFO_V30();
    public NET_DVR_COMPRESSION_INFO_V30 struSubStream = new NET_DVR_COMPRESSION_INFO_V30();
}
