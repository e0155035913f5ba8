// Stand-in for the device SDK's VoiceDataCallBack: receives the audio a device sends during voice talk.
package com.hikvision.netsdk;

public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int lVoiceComHandle, byte[] pRecvDataBuffer, int dwBufSize, int byAudioFlag);
}
