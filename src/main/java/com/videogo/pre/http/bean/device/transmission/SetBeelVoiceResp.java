/*
 * Answer to a SetBeelVoiceReq, holding only the device's result code.
 */
package com.videogo.pre.http.bean.device.transmission;

public class SetBeelVoiceResp {
    public int rc;
}
