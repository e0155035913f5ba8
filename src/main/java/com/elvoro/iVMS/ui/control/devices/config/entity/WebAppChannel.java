/*
 * A plain bean describing one channel for the device configuration page: its number, display name
 * and whether it is enabled.
 */
package com.elvoro.iVMS.ui.control.devices.config.entity;

/**
 * 传给设备配置网页的通道（JSON）
 */
public class WebAppChannel {
    private int channelNo;
    private String name;
    private boolean enable;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The boolean getter uses the is prefix; enable defaults to false.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
