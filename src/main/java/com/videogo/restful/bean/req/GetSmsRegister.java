/*
 * Request of the phone registration step, the counterpart of GetEmailRegister: phoneNumber
 * replaces email, and identyCode and imageCode go along, each tagged with its parameter name.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetSmsRegister extends BaseInfo {
    /**
     * Stored as given; nothing here checks its format.
     */
    @HttpParam(name = "phoneNumber")
    private String phoneNumber;
    @HttpParam(name = "identyCode")
    private String identyCode;
    @HttpParam(name = "imageCode")
    private String imageCode;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdentyCode() {
        return identyCode;
    }

    public void setIdentyCode(String identyCode) {
        this.identyCode = identyCode;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
