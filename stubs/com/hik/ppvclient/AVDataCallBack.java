// Stand-in for the PPV client SDK's stream callback (com.hik.ppvclient): header (type 0) and data (type 1) of a real-time stream.
package com.hik.ppvclient;

public interface AVDataCallBack {
    void onAVDataCallBack(int streamId, int dwDataType, byte[] pBuf, long nSize, int pKind,
                          byte[] pVideoInfo, long videoSize, byte[] pAudioInfo, long audioSize);
}
