/*
 * Holds what registration collected as private fields, each with a getter and no setter: login
 * name and password, user type, personal and company contact details, the phone number with its
 * verification code, email, referrals, area ids and regType. Nothing shown assigns these fields,
 * so each getter returns null or 0 until they are filled some other way.
 */
package com.videogo.register;

/**
 * What the registration screens collected for a new account.
 */
public class RegistInfo {
    private String userName;
    private String password;
    /** 0 personal, other values company users. */
    private int userType;
    private String contact;
    private String familyAreaId;
    /**
     * companyareaId, familyAreaId and mAreaId are three separate fields, each returned unchanged
     * by its own getter.
     */
    private String companyareaId;
    private String phoneNum;
    private String vcode;
    private String companyAddress;
    private String mFixedPhone;
    private String email;
    private String referrals;
    private String mAreaId;
    private int regType;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }

    public String getContact() {
        return contact;
    }

    public String getFamilyAreaId() {
        return familyAreaId;
    }

    public String getCompanyareaId() {
        return companyareaId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getVcode() {
        return vcode;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    /**
     * The getter keeps the field's m prefix in its name, as getmAreaId does.
     */
    public String getmFixedPhone() {
        return mFixedPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getReferrals() {
        return referrals;
    }

    public String getmAreaId() {
        return mAreaId;
    }

    public int getRegType() {
        return regType;
    }
}
