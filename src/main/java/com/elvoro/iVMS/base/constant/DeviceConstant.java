/*
 * Groups device constants: an enum that pairs registration-mode codes 0 to 2 with display labels
 * and turns a code back into a constant, an enum of four server states, and a shared date-time
 * formatter. getMode maps codes back through a switch that repeats the constructor values, so a
 * new mode constant needs a matching case there too.
 */
package com.elvoro.iVMS.base.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeviceConstant
{
    public enum REG_MODE_TYPE_ENUM
    {
        DDNS(0, "CTS Domain"),

        IP_DOMAIN(1, "IP/Domain"),

        IPSERVER(2, "IP Server");

        /**
         * The constructor overwrites both defaults for every constant.
         */
        private int mModeValue = 0;
        private String mModeStr = "";

        private REG_MODE_TYPE_ENUM(int modeValue, String modeStr)
        {
            this.mModeValue = modeValue;
            this.mModeStr = modeStr;
        }

        /**
         * 取值函数
         */
        public final int getModeValue()
        {
            return this.mModeValue;
        }

        public final String getModeStr()
        {
            return this.mModeStr;
        }

        /**
         * 获取枚举类型
         * @param modeValue
         * @return
         */
        public static REG_MODE_TYPE_ENUM getMode(int modeValue)
        {
            // Any value other than 0, 1 or 2 leaves mode null, so callers get null for unknown
            // codes; for example, getMode(1) gives IP_DOMAIN, whose getModeValue() returns 1
            // again.
            REG_MODE_TYPE_ENUM mode = null;
            switch (modeValue)
            {
                case 0:
                    mode = DDNS;
                    break;
                case 1:
                    mode = IP_DOMAIN;
                    break;
                case 2:
                    mode = IPSERVER;
                    break;
            }

            return mode;
        }
    }
    
    
    /**
     * DDNS 设备服务器状态
     */
    public enum DDNS_DEVICE_SERVER_STATUS
    {
        /** 在线 */
        NORMAL,
        
        /** 不存在 */
        UN_EXIST,
        
        /** 离线 */
        OFFLINE,
        
        /** 异域 */
        NOT_IN_CURRENT_AREA;
    }
    
    /**
     * Formats as a four-digit year, two-digit month and day, then a 24-hour clock time, using the
     * default locale; one instance is shared through this static field.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

}
