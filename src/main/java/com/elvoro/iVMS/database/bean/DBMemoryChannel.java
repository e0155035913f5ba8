package com.elvoro.iVMS.database.bean;

/**
 * 已选通道表 (selectedchannel) 的一行
 */
public class DBMemoryChannel {

    /**
     * nSelectedID, -1 until stored
     */
    public long id = -1;

    /**
     * 0: 本地设备通道, 1: 萤石设备通道
     */
    public int sourceType = 0;

    /**
     * 本地设备ID (sourceType 0)
     */
    public long deviceId = -1;

    public int channelType = 0;

    public int channelNo = -1;

    /**
     * 萤石设备序列号 (sourceType 1)
     */
    public String serialNumber = "";

    /**
     * 窗口序号
     */
    public int rank = -1;
}
