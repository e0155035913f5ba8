/*
 * Request that checks an SMS code against an account: it pairs the account with the code, each
 * field tagged with the parameter name it goes under.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class CheckSmsCode extends BaseInfo {
    @HttpParam(name = "account")
    private String account;
    @HttpParam(name = "smsCode")
    private String smsCode;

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
}
