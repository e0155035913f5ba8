// Stand-in for the device SDK's PlaybackCallBack: receives playback stream data (type 1 header, type 2 data).
package com.hikvision.netsdk;

public interface PlaybackCallBack {
    void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
