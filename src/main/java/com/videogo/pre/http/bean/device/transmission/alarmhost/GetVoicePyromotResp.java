package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * Answer to the voice prompt query of an alarm host.
 */
public class GetVoicePyromotResp extends BaseAlarmHostResp {
}
