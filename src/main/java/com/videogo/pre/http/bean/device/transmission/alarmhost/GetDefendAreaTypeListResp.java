package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * Zone types an alarm host supports, as a comma-separated list of type ids.
 */
public class GetDefendAreaTypeListResp extends BaseAlarmHostResp {
    public String zoneType;
}
