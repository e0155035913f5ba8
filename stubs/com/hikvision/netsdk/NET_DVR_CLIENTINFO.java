// Stand-in for the device SDK's NET_DVR_CLIENTINFO struct: live-view request: channel, link mode (top bit = sub stream), multicast address.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
