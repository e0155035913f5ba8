package com.elvoro.iVMS.entity;

/**
 * 生成 Wi-Fi 二维码用的网络信息
 */
public class WiFi {
    public String ssid = "";
    public String password = "";

    /**
     * LocalConfigConstant.PASSWORD_ENCRYPTION_TYPE_INDEX 的序号
     */
    public int encryptionType = 0;
}
