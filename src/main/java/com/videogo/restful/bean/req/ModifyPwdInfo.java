/*
 * Pairs an oldPassword with a newPassword, each tagged with the HttpParam name of the same
 * spelling. Nothing here compares or checks the two, and both stay null until their setters run.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class ModifyPwdInfo extends BaseInfo {
    @HttpParam(name = "oldPassword")
    private String oldPassword;
    @HttpParam(name = "newPassword")
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
