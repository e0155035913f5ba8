// Stand-in for the device SDK's NET_DVR_COMPRESSION_INFO_V30 struct: one stream's video parameters (resolution code, frame-rate code, bitrate).
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_INFO_V30 {
    public byte byResolution;
    public int dwVideoFrameRate;
    public int dwVideoBitrate;
}
