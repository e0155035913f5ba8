package com.videogo.restful;

/**
 * What a new account is registered with.
 */
public class SDKRegistInfo {
    private String userName;
    private String password;
    private String confirmPassword;
    /** 0 personal, other values company users. */
    private int userType;
    private String contact;
    /** Address (area) of the user. */
    private String domicile;
    private String phoneNumber;
    private String smsCode;
    public String companyAddress;
    public String fixedPhone;
    public String email;
    /** The phone's hardware code. */
    public String featureCode;
    /** 1 when the account may only be used from phones it knows by their hardware code. */
    public int enableFeatureCode;
    /** Name of the client user (the phone's name or the account name). */
    public String cuName;
    public String referrals;
    /** The area (country) the account belongs to. */
    public String areaId;
    /** How the account registers: 0 unspecified, 1 by phone, 2 by email. */
    public int regType;
    /** Third-party sign-in the account is bound to, if any. */
    public String oAuth;
    public String oAuthAccToken;
    public String oAuthId;

    public SDKRegistInfo(String userName, String password, String confirmPassword, String contact,
            String domicile, String phoneNumber, String smsCode, String companyAddress, String fixedPhone,
            String email, String featureCode, String cuName, String referrals) {
        this.userName = userName;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.contact = contact;
        this.domicile = domicile;
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
        this.companyAddress = companyAddress;
        this.fixedPhone = fixedPhone;
        this.email = email;
        this.featureCode = featureCode;
        this.cuName = cuName;
        this.referrals = referrals;
    }

    public SDKRegistInfo(String userName, String password, String confirmPassword, int userType,
            String contact, String domicile, String phoneNumber, String smsCode, String companyAddress,
            String fixedPhone, String email, String featureCode, String cuName, String referrals,
            String areaId, int regType) {
        this(userName, password, confirmPassword, contact, domicile, phoneNumber, smsCode, companyAddress,
                fixedPhone, email, featureCode, cuName, referrals);
        this.userType = userType;
        this.areaId = areaId;
        this.regType = regType;
    }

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

    public String getDomicile() {
        return domicile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
