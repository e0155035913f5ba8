package com.elvoro.iVMS.database.bean;

/**
 * 通道信息表 (channelinfo) 的一行
 */
public class DBLocalChannel {

    /**
     * 所属设备ID (nDeviceID)
     */
    public long deviceId = -1;

    /**
     * 通道类型 (nChannelType)
     */
    public int channelIndex = 0;

    /**
     * 通道号 (nChannelNo)
     */
    public int channelNumber = -1;

    /**
     * 通道名称 (chChannelName)
     */
    public String channelName = "";

    /**
     * 是否启用 (nEnable)
     */
    public boolean showPreview = true;

    public int quality = 1;

    public boolean encrypted = false;

    /**
     * "a,b,c" or empty when there are none.
     */
    public String convertStreamPara = "";
}
