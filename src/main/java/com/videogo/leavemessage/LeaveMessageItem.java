/*
 * Holds one left message as a mutable bean whose fields start at Java defaults (null or 0) and
 * change only through setters. Every field has a setter, but only content type, device serial,
 * duration, message id, sender name and sender type have getters here. No setter checks or
 * converts its argument, so null strings and any integer are kept as given.
 */
package com.videogo.leavemessage;

/**
 * A voice or picture message left on a device (e.g. a doorbell) or sent to it.
 */
public class LeaveMessageItem {
    private int contentType;
    /**
     * Both times are stored as the text passed in; nothing in this class parses or compares them.
     */
    private String createTime;
    private String deviceName;
    private String deviceSerial;
    /**
     * duration is an int with no unit or range enforced here; 0 is also what an item that was
     * never set returns from getDuration.
     */
    private int duration;
    private int intRev;
    /**
     * isDeviceDel is an int, not a boolean, so any integer the setter receives is kept as it is.
     */
    private int isDeviceDel;
    private String messageId;
    private int msgDirection;
    private String msgPicUrl;
    private String senderName;
    private int senderType;
    private int status;
    private String strRev;
    private String updateTime;
    private String cloudServerUrl;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIntRev(int intRev) {
        this.intRev = intRev;
    }

    public void setIsDeviceDel(int isDeviceDel) {
        this.isDeviceDel = isDeviceDel;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgDirection(int msgDirection) {
        this.msgDirection = msgDirection;
    }

    public void setMsgPicUrl(String msgPicUrl) {
        this.msgPicUrl = msgPicUrl;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStrRev(String strRev) {
        this.strRev = strRev;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCloudServerUrl(String cloudServerUrl) {
        this.cloudServerUrl = cloudServerUrl;
    }
}
