/*
 * Request of an SMS step for an account: account and password as strings and an int smsType, each
 * tagged with the parameter name it goes under.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetSmsBind extends BaseInfo {
    @HttpParam(name = "account")
    private String account;
    @HttpParam(name = "password")
    private String password;
    /**
     * Reads 0 until setSmsType is called.
     */
    @HttpParam(name = "smsType")
    private int smsType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }
}
