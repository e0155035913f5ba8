/*
 * Call state query; its fixed command name is its only field.
 */
package com.videogo.pre.http.bean.device.transmission;

public class GetCallStatusReq {
    public final String command = "GetCallStatus";
}
