// Stand-in for the device SDK's RealPlayCallBack: receives live-view stream data (type 1 header, type 2 data).
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
