package com.elvoro.iVMS.database.bean;

/**
 * 本地裝置表 <br/>
 */
public class DBLocalDevice {

    /**
     * 設備名稱
     */
    protected String name = "";
    /**
     * IP地址 / 域名
     */
    protected String address = "";
    /**
     * 埠
     */
    public int port = -1;
    /**
     * 使用者名稱
     */
    protected String userName = "";
    /**
     * 頻道號
     */
    public int channelNo = -1;

    /**
     * 設備具體型號
     */
    public String deviceModel = "";
    /**
     * 裝置型別
     */
    public int deviceType = -1;

    /**
     * 登錄類型
     */
    public int loginType = 0;

    /**
     * 數據流型別
     */
    public int streamType = 1;

    public int protocol = 0;

    public int rtspPort = 33;

    public int encryptMode = 0;

    public int channelCount = 1;

    /**
     * sessionId and userId have no initializer, so they start at 0.
     */
    public int sessionId;
    public int userId;

    public String cloudId = "";

    public String location = "";

    /**
     * Defaults to 80, the standard HTTP port.
     */
    public int httpPort = 80;

    public int groupId = -1;

    /**
     * 狀態
     */
    public int status = 0;

    /**
     * token and extra start as null, unlike the string fields above, which start empty, so readers
     * must allow null.
     */
    public String token = null;
    public String extra = null;

    /**
     * Stays 0 until setTimestamp is called.
     */
    protected long timestamp = 0;

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        // Stores the value as given, with no null or empty check; the same holds for the other
        // setters.
        this.name = name;
    }

    /**
     * @return the address
     */
    public final String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public final void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the userName
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public final void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
