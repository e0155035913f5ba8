package com.videogo.pre.http.bean.device.transmission;

/**
 * Volumes of a door station: auIn the microphone, auOut the speaker.
 */
public class GetBeelVoiceResp {
    public int rc;
    public int auIn;
    public int auOut;
}
