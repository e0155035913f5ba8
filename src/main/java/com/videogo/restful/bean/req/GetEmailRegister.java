/*
 * Request of the email registration step: it carries the email address together with identyCode
 * and imageCode, all three strings tagged with the parameter names they go under.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetEmailRegister extends BaseInfo {
    @HttpParam(name = "email")
    private String email;
    /**
     * Nothing here checks the codes or the address; the setters store what they are given.
     */
    @HttpParam(name = "identyCode")
    private String identyCode;
    @HttpParam(name = "imageCode")
    private String imageCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
