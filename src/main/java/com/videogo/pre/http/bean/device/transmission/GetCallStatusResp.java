package com.videogo.pre.http.bean.device.transmission;

import com.videogo.pre.model.device.doorbell.CallerInfo;

/**
 * Call state of a door station; verFlag 1 means callerInfo is filled in.
 */
public class GetCallStatusResp {
    public int rc;
    public int callStatus;
    public int verFlag;
    public CallerInfo callerInfo;
}
