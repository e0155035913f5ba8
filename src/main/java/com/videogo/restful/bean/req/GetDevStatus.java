/*
 * Request that asks about one device, named by its serial under the parameter name deviceSerial,
 * with the inherited session id.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetDevStatus extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
