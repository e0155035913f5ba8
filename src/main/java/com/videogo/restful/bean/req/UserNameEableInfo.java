/*
 * Holds one userName string beside what BaseInfo carries. It is tagged with the HttpParam name
 * userName and has a plain getter and setter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class UserNameEableInfo extends BaseInfo {
    @HttpParam(name = "userName")
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
