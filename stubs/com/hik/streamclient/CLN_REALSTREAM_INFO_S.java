// Stand-in for the stream client SDK's real-time stream request (com.hik.streamclient): device, channel, stream server and authorisation of a private-stream preview.
package com.hik.streamclient;

public class CLN_REALSTREAM_INFO_S {
    public int channelNumber;
    public int streamType;
    public int clnIspType;
    public int clnType;
    public String serial;
    public int authType;
    public String streamSvrAddr;
    public int streamSrvPort;
    public String authSsn;
    public String extensionParas;
}
