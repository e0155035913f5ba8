/*
 * Door station volume query carrying only its fixed command name.
 */
package com.videogo.pre.http.bean.device.transmission;

public class GetBeelVoiceReq {
    public final String command = "GetBeelVoice";
}
