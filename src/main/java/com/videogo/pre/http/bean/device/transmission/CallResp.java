/*
 * Answer to a passed-through CallReq, holding only the device's result code.
 */
package com.videogo.pre.http.bean.device.transmission;

public class CallResp {
    public int rc;
}
