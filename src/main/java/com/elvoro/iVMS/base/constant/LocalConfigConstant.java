/*
 * Declares the three encryption choices, their display names in an array that lines up with that
 * enum by position, and three password operation modes.
 */
package com.elvoro.iVMS.base.constant;

public class LocalConfigConstant
{
    public enum PASSWORD_ENCRYPTION_TYPE_INDEX
    {
        WEP,
        WPA,
        NONE
    }

    /**
     * Entries line up with PASSWORD_ENCRYPTION_TYPE_INDEX by position, so WPA, at ordinal 1, pairs
     * with "WPA/WPA2".
     */
    public static final String[] encryptionNames = new String[] {
            "WEP", "WPA/WPA2", "NONE"
    };
    
    public enum PASSWORD_MODE
    {
        /**
         * 创建
         */
        CREATE,
        /**
         * 修改
         */
        MODIFY,
        /**
         * 清空
         */
        CLEAR
    }
}
