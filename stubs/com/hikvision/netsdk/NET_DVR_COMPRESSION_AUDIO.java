// Stand-in for the device SDK's NET_DVR_COMPRESSION_AUDIO struct: the device's talk audio format codes.
package com.hikvision.netsdk;

public class NET_DVR_COMPRESSION_AUDIO {
    public byte byAudioEncType;
    public byte byAudioSamplingRate;
    public byte byAudioBitRate;
}
