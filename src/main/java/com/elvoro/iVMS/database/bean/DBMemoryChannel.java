package com.elvoro.iVMS.database.bean;

/**
 * 已选通道表 (selectedchannel) 的一行; fields carry the names MemoryChannel uses for the same values
 */
public class DBMemoryChannel {

    /**
     * nSelectedID, -1 until stored
     */
    public long rowId = -1;

    /**
     * source type: 0: 本地设备通道, 1: 萤石设备通道
     */
    public int sourceType = 0;

    /**
     * 本地设备ID (source type 0)
     */
    public long deviceId = -1;

    /**
     * channel type
     */
    public int channelType = 0;

    /**
     * channel number
     */
    public int channelNo = -1;

    /**
     * 萤石设备序列号 (source type 1)
     */
    public String serial = "";

    /**
     * 窗口序号
     */
    public int windowIndex = -1;
}
