/*
 * Holds a user's account data as plain fields that screens set through setters and read through
 * getters or the two public fields. It is Serializable, and it holds no logic beyond the fields.
 */
package com.videogo.accountmgt;

import java.io.Serializable;

/**
 * The signed-in user's account data. The account screen passes it between screens; flag tells
 * the edit screen which field it edits (10 contact, 11 mobile phone, 12 fixed phone, 13 company
 * address, 17 email).
 */
public class UserInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public, so they can be read directly; userName has a setter but no getter, so the field
     * itself is how it is read.
     */
    public String userId;
    public String userName;
    private String nickName;
    /** 1 personal, 2 guest (weak) account, others company accounts. */
    private int userType;
    private int userMicroportal;
    private int areaId;
    private String areaInfo;
    private String avaterPath;
    private String companyAddress;
    private String contact;
    private String email;
    private String fixedPhone;
    private String phone;
    private String location;
    /**
     * 0 until setFlag is called; the values in the class comment say which field the edit screen
     * works on.
     */
    private int flag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserMicroportal(int userMicroportal) {
        this.userMicroportal = userMicroportal;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public void setAvaterPath(String avaterPath) {
        this.avaterPath = avaterPath;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
