/*
 * Fixed debug switches: each constant carries a flag set in its declaration, and is() reads it
 * back; every switch shown is off.
 */
package com.elvoro.iVMS.base.constant;

/**
 * 调试开关（发布版本全部关闭）
 */
public class DebugConstant
{
    public enum DEBUG
    {
        /** 网络库日志写到SD卡 */
        NET_SDK_LOG(false),

        /** 应用日志写到SD卡 */
        PRINT_APP_LOG_TO_SDCARD(false),

        /** 保存原始码流 */
        PRINT_DATA_BUF(false),

        /** 使用测试DDNS地址 */
        TEST_DDNS_ADDRESS(false);

        private final boolean enabled;

        DEBUG(boolean enabled)
        {
            this.enabled = enabled;
        }

        /**
         * There is no setter, so a switch changes only by editing its declaration.
         */
        public boolean is()
        {
            return enabled;
        }
    }
}
