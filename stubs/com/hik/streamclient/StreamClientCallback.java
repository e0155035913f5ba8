// Stand-in for the stream client SDK's callback (com.hik.streamclient): signalling result, received data (1 header, 2 data, 6 pid text) and events (type 0 code 2: no proxy available).
package com.hik.streamclient;

public interface StreamClientCallback {
    void onFnGetSignalProccessResult(long hStreamClient, int hStreamSession, int errCode);

    void onFnPopRecvData(long hStreamClient, int hStreamSession, int dataType, byte[] pBuffer,
                         int bufferSize);

    void onEventFunc(long hStreamClient, int eventType, int errCode);
}
