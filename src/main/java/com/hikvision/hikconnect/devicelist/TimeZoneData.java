package com.hikvision.hikconnect.devicelist;

import java.io.Serializable;

/**
 * One time zone a device can be set to: its code, its offset text (e.g. "GMT+08:00") and whether
 * a zone of that offset keeps summer time.
 */
public class TimeZoneData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int tzCode;
    private final String tzValue;
    private final boolean enableSum;

    public TimeZoneData(int tzCode, String tzValue, boolean enableSum) {
        this.tzCode = tzCode;
        this.tzValue = tzValue;
        this.enableSum = enableSum;
    }

    public int getTzCode() {
        return tzCode;
    }

    public String getTzValue() {
        return tzValue;
    }

    public boolean isEnableSum() {
        return enableSum;
    }
}
