/*
 * Caller information query; its fixed command name is its only field.
 */
package com.videogo.pre.http.bean.device.transmission;

public class GetCallerInfoReq {
    public final String command = "GetCallerInfo";
}
