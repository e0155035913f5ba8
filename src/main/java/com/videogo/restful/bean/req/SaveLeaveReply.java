/*
 * Describes a reply to a message. It holds the messageId it answers, a deviceSerial, a contentType
 * code, a duration, and the sender's name and type code, each tagged with the HttpParam name of
 * the same spelling. The int fields start at 0. Each setter stores what it gets without a range
 * check.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class SaveLeaveReply extends BaseInfo {
    @HttpParam(name = "messageId")
    private String messageId;
    @HttpParam(name = "deviceSerial")
    private String deviceSerial;
    @HttpParam(name = "contentType")
    private int contentType;
    /**
     * No unit is fixed here, and any int, negative included, is stored unchanged.
     */
    @HttpParam(name = "duration")
    private int duration;
    @HttpParam(name = "senderName")
    private String senderName;
    /**
     * An int code like contentType that reads 0 until set, with no meaning given to its values in
     * this class.
     */
    @HttpParam(name = "senderType")
    private int senderType;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }
}
