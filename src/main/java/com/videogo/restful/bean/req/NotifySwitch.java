/*
 * Holds a device serial and two int codes, reqType and status, each tagged with its HttpParam
 * name. The ints start at 0 and the serial starts null. Every setter stores what it gets
 * unchecked, and the class gives the codes no meaning or range.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class NotifySwitch extends BaseInfo {
    @HttpParam(name = "serial")
    private String serial;
    @HttpParam(name = "reqType")
    private int reqType;
    @HttpParam(name = "status")
    private int status;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
