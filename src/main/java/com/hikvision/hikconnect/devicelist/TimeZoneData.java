package com.hikvision.hikconnect.devicelist;

public class TimeZoneData {
}
