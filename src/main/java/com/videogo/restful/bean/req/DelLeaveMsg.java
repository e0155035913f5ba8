/*
 * Request that deletes messages given by their ids, held as a list of strings under the single
 * name messageId.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import java.util.List;

import unnamed.HttpParam;

public class DelLeaveMsg extends BaseInfo {
    @HttpParam(name = "messageId")
    private List<String> messageId;

    public List<String> getMessageId() {
        return messageId;
    }

    public void setMessageId(List<String> messageId) {
        this.messageId = messageId;
    }
}
