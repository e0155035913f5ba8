/*
 * Collects app-wide defaults: a key-protection enum with nine constants, plus three default
 * values. These are registration mode DDNS (code 0), key protection NORMAL and a DDNS type taken
 * from HikOnlineConstant. The defaults are final, so they are fixed once the class loads.
 */
package com.elvoro.iVMS.base.constant;

public class ModuleConstant
{
    /**
     * 平台密钥类型
     */
    public enum KeyProtectEnum
    {
        /** 普通的 */
        DEFAULT,

        NORMAL,

        BULE,

        GREEN,

        OEM3,

        BULE_AND_NORMAL,

        GREEN_AND_NORMAL,

        BLUE_BLACK_AND_NORMAL,

        OEM3_AND_NORMAL;
    }

    /**
     * 默认注册设备 模式
     */
    public static final DeviceConstant.REG_MODE_TYPE_ENUM defaultRegMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;

    /**
     * 默认平台密钥类型
     */
    public static final KeyProtectEnum defaultKeyProtect = KeyProtectEnum.NORMAL;

    /**
     * 默认DDNS类型
     */
    public static final HikOnlineConstant.DDNS_TYPE_ENUM defaultDdnsType = HikOnlineConstant.DDNS_TYPE_ENUM.HIK_ONLINE_DDNS;
}
