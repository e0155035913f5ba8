// Stand-in for the stream client SDK's stream request (com.hik.streamclient): a URL (infoType 1) or a real-time request (infoType 2), with proxy choice and tokens.
package com.hik.streamclient;

public class CLN_STREAM_INFO_S {
    public String streamUrl;
    public int infoType;
    public boolean needProxy;
    public String clientInfo;
    public String peerToken;
    public CLN_REALSTREAM_INFO_S real;
}
