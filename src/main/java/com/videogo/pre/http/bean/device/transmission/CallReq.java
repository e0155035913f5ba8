package com.videogo.pre.http.bean.device.transmission;

/**
 * Call control sent to a door station: cmdId 2 answers, 3 refuses, 5 hangs up.
 */
public class CallReq {
    public final String command = "Call";
    public int cmdId;
}
