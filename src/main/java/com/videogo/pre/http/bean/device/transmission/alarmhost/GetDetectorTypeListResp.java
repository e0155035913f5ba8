package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * Detector types an alarm host supports, as a comma-separated list of type ids.
 */
public class GetDetectorTypeListResp extends BaseAlarmHostResp {
    public String detecType;
}
