/*
 * Holds one way of adding a device as a single public, mutable name.
 */
package com.elvoro.iVMS.ui.control.devices;

/**
 * 添加设备的一种方式（手动添加、扫一扫、Wi-Fi 配置、在线设备、生成二维码）
 */
public class ScanMethod {
    /**
     * 显示的名称，也用来选图标
     */
    public String name;

    public ScanMethod(String name) {
        this.name = name;
    }
}
