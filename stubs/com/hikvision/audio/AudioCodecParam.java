// Stand-in for the audio engine library's AudioCodecParam: codec type, sample rate, bit rate, sample width in bytes and channel count.
package com.hikvision.audio;

public class AudioCodecParam {
    public int nCodecType;
    public int nSampleRate;
    public int nBitRate;
    public int nBitWidth;
    public int nChannel;
}
