/*
 * Read-only account profile: index code, home title, e-mail, phone numbers, contact, company
 * address, location, avatar path, category, user type, and area id and info. Each field is bound
 * by @JsonField to its same-named JSON key. LoginResp fills one from the login reply's "userInfo"
 * object and passes it to LoginRespData.setUserInfo.
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class UserDto {
    @JsonField(name = "indexCode")
    private String indexCode;
    @JsonField(name = "homeTitle")
    private String homeTitle;
    @JsonField(name = "email")
    private String email;
    @JsonField(name = "phone")
    private String phone;
    @JsonField(name = "contact")
    private String contact;
    @JsonField(name = "fixedPhone")
    private String fixedPhone;
    @JsonField(name = "companyAddress")
    private String companyAddress;
    @JsonField(name = "location")
    private String location;
    @JsonField(name = "avatarPath")
    private String avatarPath;
    /**
     * The three int codes read 0 when left unset, which cannot be told apart from an explicit 0.
     */
    @JsonField(name = "category")
    private int category;
    @JsonField(name = "userType")
    private int userType;
    @JsonField(name = "areaId")
    private int areaId;
    /**
     * A plain string kept beside the numeric areaId; nothing here ties the two together.
     */
    @JsonField(name = "areaInfo")
    private String areaInfo;

    public String getIndexCode() {
        return indexCode;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getContact() {
        return contact;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getLocation() {
        return location;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public int getCategory() {
        return category;
    }

    public int getUserType() {
        return userType;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaInfo() {
        return areaInfo;
    }
}
