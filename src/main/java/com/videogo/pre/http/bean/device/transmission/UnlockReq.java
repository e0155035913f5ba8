package com.videogo.pre.http.bean.device.transmission;

/**
 * Opens the door lock of a door station channel.
 */
public class UnlockReq {
    public final String command = "Unlock";
    public int srcId;
    public int channel;
    public int userType;
}
