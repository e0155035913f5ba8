package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Reply of a command passed through to a device: data is the device's own JSON answer.
 */
public class TransmissionResp extends BaseResp {
    public String data;
}
