// Stand-in for the device SDK's NET_DVR_AUDIO_CHANNEL struct: the talk channel a per-channel audio query names.
package com.hikvision.netsdk;

public class NET_DVR_AUDIO_CHANNEL {
    public int dwChannelNum;
}
