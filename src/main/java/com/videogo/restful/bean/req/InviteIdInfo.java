/*
 * Holds one inviteId string beside what BaseInfo carries. It is tagged with the HttpParam name
 * inviteId and has a plain getter and setter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class InviteIdInfo extends BaseInfo {
    @HttpParam(name = "inviteId")
    private String inviteId;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
