// Stand-in for the CAS client SDK's session callback (com.hik.CASClient): stream data (header 1, data 2, playback end 100 in iStatusCode), messages and P2P status.
package com.hik.CASClient;

public interface CASClientCallback {
    void onDataCallBack(int hSession, int iDataType, int iStatusCode, byte[] pBuffer, int iBufferSize);

    void onMessageCallBack(int hSession, int iMessageType, int iErrorCode, int iStatusCode,
                           int iParam1, int iParam2);

    void onP2PStatus(int hSession, int iP2PStatus);
}
