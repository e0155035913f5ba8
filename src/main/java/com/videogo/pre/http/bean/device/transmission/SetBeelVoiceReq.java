package com.videogo.pre.http.bean.device.transmission;

/**
 * Sets one of the two volumes of a door station, chosen by type.
 */
public class SetBeelVoiceReq {
    public final String command = "SetBeelVoice";
    public int type;
    public int value;
}
