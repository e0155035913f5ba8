/*
 * Its two fields are tagged with HttpParam names that differ from their own: deviceSerial is
 * tagged deviceid and enable is tagged type. The class has only getters.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class StatusSwitch extends BaseInfo {
    @HttpParam(name = "deviceid")
    private String deviceSerial;
    @HttpParam(name = "type")
    private int enable;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getEnable() {
        return enable;
    }
}
