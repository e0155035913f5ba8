package com.elvoro.iVMS.database.bean;

/**
 * 萤石云设备表 (shipin7_deviceinfo) 的一行
 */
public class DBEZVIZDevice {

    /**
     * 设备ID (nDeviceID)
     */
    public long deviceId = -1;

    /**
     * 设备名称
     */
    public String name = "";

    /**
     * 设备类型
     */
    public int type = 1;

    /**
     * 序列号
     */
    public String serialNumber = "";

    /**
     * 账号 / 地址
     */
    public String address = "";

    /**
     * 验证码
     */
    public String password = "";

    public String extraInfo = "";
}
