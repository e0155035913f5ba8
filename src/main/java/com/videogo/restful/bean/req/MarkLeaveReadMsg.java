/*
 * Holds one messageId string beside what BaseInfo carries. It is tagged with the HttpParam name
 * messageId and has a plain getter and setter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class MarkLeaveReadMsg extends BaseInfo {
    @HttpParam(name = "messageId")
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
