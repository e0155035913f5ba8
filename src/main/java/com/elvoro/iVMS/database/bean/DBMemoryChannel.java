package com.elvoro.iVMS.database.bean;

/**
 * 已选通道表 (selectedchannel) 的一行; fields carry the names MemoryChannel uses for the same values
 */
public class DBMemoryChannel {

    /**
     * nSelectedID, -1 until stored
     */
    public long startTime = -1;

    /**
     * source type: 0: 本地设备通道, 1: 萤石设备通道
     */
    public int channelNo = 0;

    /**
     * 本地设备ID (source type 0)
     */
    public long fileSize = -1;

    /**
     * channel type
     */
    public int width = 0;

    /**
     * channel number
     */
    public int height = -1;

    /**
     * 萤石设备序列号 (source type 1)
     */
    public String filePath = "";

    /**
     * 窗口序号
     */
    public int rank = -1;
}
