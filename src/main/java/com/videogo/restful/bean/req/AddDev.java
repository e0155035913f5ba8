/*
 * Request that adds a device to the account: it carries the device's serial, the validateCode, a
 * userType and a deleteWeakUser string, each tagged with its parameter name, on top of the session
 * id inherited from BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class AddDev extends BaseInfo {
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "validateCode")
    private String validateCode;
    /**
     * An int, so it reads 0 until setUserType is called.
     */
    @HttpParam(name = "userType")
    private int userType;
    @HttpParam(name = "deleteWeakUser")
    private String deleteWeakUser;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getDeleteWeakUser() {
        return deleteWeakUser;
    }

    public void setDeleteWeakUser(String deleteWeakUser) {
        this.deleteWeakUser = deleteWeakUser;
    }
}
