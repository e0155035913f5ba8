// Stand-in for the RTSP client SDK's engine callback (com.hik.RtspClient): stream data (1 header, 2 data) and messages (256 end of playback).
package com.hik.RtspClient;

public interface RtspClientCallback {
    void onDataCallBack(int handle, int dataType, byte[] data, int dataLength, int param1,
                        int param2, int param3);

    void onMessageCallBack(int handle, int messageType, int errorCode, int status, int param);
}
