/*
 * Gathers the values of a registration: the account itself (userName, password, userType), contact
 * and address details, an smsCode, featureCode with its enableFeatureCode flag, cuName, referrals,
 * an areaId, a regType and an oAuth group of three strings. Each field is tagged with an HttpParam
 * name of the same spelling and has a plain getter and setter, so the object is filled one field
 * at a time. Nothing here checks that the fields agree with each other. Unset strings stay null
 * and unset ints stay 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class RegistInfo extends BaseInfo {
    @HttpParam(name = "userName")
    private String userName;
    @HttpParam(name = "password")
    private String password;
    /**
     * An int code that reads 0 when unset, the same as an explicit 0, so the two cannot be told
     * apart from this object.
     */
    @HttpParam(name = "userType")
    private int userType;
    @HttpParam(name = "contact")
    private String contact;
    @HttpParam(name = "domicile")
    private String domicile;
    /**
     * phoneNumber and smsCode are separate fields, and nothing here ties a code to a number.
     */
    @HttpParam(name = "phoneNumber")
    private String phoneNumber;
    @HttpParam(name = "smsCode")
    private String smsCode;
    @HttpParam(name = "email")
    private String email;
    @HttpParam(name = "companyAddress")
    private String companyAddress;
    @HttpParam(name = "fixedPhone")
    private String fixedPhone;
    @HttpParam(name = "featureCode")
    private String featureCode;
    /**
     * Kept as an int flag beside featureCode rather than as a boolean. The class sets no range, so
     * any int is stored.
     */
    @HttpParam(name = "enableFeatureCode")
    private int enableFeatureCode;
    @HttpParam(name = "cuName")
    private String cuName;
    @HttpParam(name = "referrals")
    private String referrals;
    /**
     * Kept as a string here, while SaveArea keeps its areaId as an int, so code moving a value
     * between the two has to convert it.
     */
    @HttpParam(name = "areaId")
    private String areaId;
    /**
     * Another int code that stays 0 unless set. No check ties it to the oAuth fields below.
     */
    @HttpParam(name = "regType")
    private int regType;
    /**
     * oAuth, oAuthAccToken and oAuthId are each set on their own, and nothing requires them to be
     * given together.
     */
    @HttpParam(name = "oAuth")
    private String oAuth;
    @HttpParam(name = "oAuthAccToken")
    private String oAuthAccToken;
    @HttpParam(name = "oAuthId")
    private String oAuthId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public int getEnableFeatureCode() {
        return enableFeatureCode;
    }

    public void setEnableFeatureCode(int enableFeatureCode) {
        this.enableFeatureCode = enableFeatureCode;
    }

    public String getCuName() {
        return cuName;
    }

    public void setCuName(String cuName) {
        this.cuName = cuName;
    }

    public String getReferrals() {
        return referrals;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getOAuth() {
        return oAuth;
    }

    public void setOAuth(String oAuth) {
        this.oAuth = oAuth;
    }

    public String getOAuthAccToken() {
        return oAuthAccToken;
    }

    public void setOAuthAccToken(String oAuthAccToken) {
        this.oAuthAccToken = oAuthAccToken;
    }

    public String getOAuthId() {
        return oAuthId;
    }

    public void setOAuthId(String oAuthId) {
        this.oAuthId = oAuthId;
    }
}
