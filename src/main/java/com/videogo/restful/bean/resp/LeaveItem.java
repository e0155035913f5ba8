/*
 * Read-only record of one message tied to a device: its ids, device and sender names, content
 * type, duration, picture and cloud-server URLs, direction, status, device-deletion flag, create
 * and update times, and the intRev and strRev values. Each field is bound by @JsonField to its
 * same-named JSON key and exposed only through a getter, so nothing in this class changes a value
 * after it is filled.
 */
package com.videogo.restful.bean.resp;

import unnamed.JsonField;

public class LeaveItem {
    @JsonField(name = "messageId")
    private String messageId;
    @JsonField(name = "deviceSerial")
    private String deviceSerial;
    @JsonField(name = "deviceName")
    private String deviceName;
    /**
     * An int field left unset keeps Java's default 0, so a missing key cannot be told apart from
     * an explicit 0.
     */
    @JsonField(name = "contentType")
    private int contentType;
    @JsonField(name = "duration")
    private int duration;
    @JsonField(name = "msgPicUrl")
    private String msgPicUrl;
    @JsonField(name = "cloudServerUrl")
    private String cloudServerUrl;
    @JsonField(name = "senderName")
    private String senderName;
    @JsonField(name = "senderType")
    private int senderType;
    @JsonField(name = "msgDirection")
    private int msgDirection;
    @JsonField(name = "status")
    private int status;
    /**
     * Held as an int rather than a boolean; the class does no conversion.
     */
    @JsonField(name = "isDeviceDel")
    private int isDeviceDel;
    /**
     * Both timestamps are kept as raw strings, and any parsing is left to the caller.
     */
    @JsonField(name = "createTime")
    private String createTime;
    @JsonField(name = "updateTime")
    private String updateTime;
    @JsonField(name = "intRev")
    private int intRev;
    @JsonField(name = "strRev")
    private String strRev;

    public String getMessageId() {
        return messageId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDuration() {
        return duration;
    }

    public String getMsgPicUrl() {
        return msgPicUrl;
    }

    public String getCloudServerUrl() {
        return cloudServerUrl;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getSenderType() {
        return senderType;
    }

    public int getMsgDirection() {
        return msgDirection;
    }

    public int getStatus() {
        return status;
    }

    public int getIsDeviceDel() {
        return isDeviceDel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getIntRev() {
        return intRev;
    }

    public String getStrRev() {
        return strRev;
    }
}
