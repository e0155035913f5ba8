/*
 * Answer to an UnlockReq, holding only the device's result code.
 */
package com.videogo.pre.http.bean.device.transmission;

public class UnlockResp {
    public int rc;
}
