/*
 * Request that deletes a device, naming it by serial and adding a featureCode, the int flags
 * delCloudSubFlag and delCloudFlag, and a userType, each tagged with the parameter name it goes
 * under, beside the inherited session id.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class DelDev extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "featureCode")
    private String featureCode;
    /**
     * The three int fields read 0 until their setters run, so a caller that wants a flag on must
     * set it before the request is built.
     */
    @HttpParam(name = "delCloudSubFlag")
    private int delCloudSubFlag;
    @HttpParam(name = "delCloudFlag")
    private int delCloudFlag;
    @HttpParam(name = "userType")
    private int userType;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public int getDelCloudSubFlag() {
        return delCloudSubFlag;
    }

    public void setDelCloudSubFlag(int delCloudSubFlag) {
        this.delCloudSubFlag = delCloudSubFlag;
    }

    public int getDelCloudFlag() {
        return delCloudFlag;
    }

    public void setDelCloudFlag(int delCloudFlag) {
        this.delCloudFlag = delCloudFlag;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
