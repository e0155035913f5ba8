/*
 * Holds the values of a login: account, password, verifyCode, token, featureCode and cuName, each
 * tagged with an HttpParam name of the same spelling. The four-argument constructor fills the
 * first four. featureCode and cuName can be set only through their setters. verifyCode and token
 * have getters but no setters, so within this class only that constructor gives them values.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class LoginInfo extends BaseInfo {
    @HttpParam(name = "account")
    private String account;
    @HttpParam(name = "password")
    private String password;
    @HttpParam(name = "verifyCode")
    private String verifyCode;
    @HttpParam(name = "token")
    private String token;
    @HttpParam(name = "featureCode")
    private String featureCode;
    @HttpParam(name = "cuName")
    private String cuName;

    public LoginInfo() {
    }

    /**
     * Leaves featureCode and cuName null until their setters run. Any argument may be null,
     * because nothing here checks them.
     */
    public LoginInfo(String account, String password, String verifyCode, String token) {
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.token = token;
    }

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

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getToken() {
        return token;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public String getCuName() {
        return cuName;
    }

    public void setCuName(String cuName) {
        this.cuName = cuName;
    }
}
