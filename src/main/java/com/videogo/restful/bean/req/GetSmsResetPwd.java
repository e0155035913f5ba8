/*
 * Holds three strings, account, identyCode and imageCode, on top of what BaseInfo carries. Each
 * field is tagged with an HttpParam name of the same spelling and has a plain getter and setter.
 * Unset fields stay null, and nothing here checks them.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetSmsResetPwd extends BaseInfo {
    @HttpParam(name = "account")
    private String account;
    @HttpParam(name = "identyCode")
    private String identyCode;
    @HttpParam(name = "imageCode")
    private String imageCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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
