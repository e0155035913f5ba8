/*
 * Holds the three values of a password reset: account, smsCode and newPassword, each tagged with
 * the HttpParam name of the same spelling. The object does no checks of its own, and each setter
 * stores what it gets, null included.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class ResetPwdInfo extends BaseInfo {
    @HttpParam(name = "account")
    private String account;
    @HttpParam(name = "smsCode")
    private String smsCode;
    @HttpParam(name = "newPassword")
    private String newPassword;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
