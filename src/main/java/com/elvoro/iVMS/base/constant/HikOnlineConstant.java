package com.elvoro.iVMS.base.constant;

import com.elvoro.iVMS.app.CustomApplication;

/**
 * DDNS 服务类型
 */
public class HikOnlineConstant
{
    public enum DDNS_TYPE_ENUM
    {
        /**
         * 区域 DDNS，由中心服务器按国家分配
         */
        HIK_ONLINE_DDNS("127.0.0.1", -1),

        /**
         * 定制 DDNS，固定使用默认国家
         */
        CUSTOM_DDNS("127.0.0.1", -1),

        /**
         * 不使用 DDNS
         */
        NO_DDNS("", -1);

        /**
         * The center server is this machine unless the "center_server" setting names its host and port.
         */
        private final String centerDDNSServer;
        private final int defaultSelectedCountry;

        private DDNS_TYPE_ENUM(String centerDDNSServer, int defaultSelectedCountry)
        {
            this.centerDDNSServer = centerDDNSServer;
            this.defaultSelectedCountry = defaultSelectedCountry;
        }

        /**
         * 中心 DDNS 服务器地址（"host[:port]"）：设置 "center_server" 有值时用它
         */
        public final String getCenterDDNSServer()
        {
            if (this.centerDDNSServer.isEmpty())
            {
                return this.centerDDNSServer;
            }
            return CustomApplication.getInstance().getSharedPreferences("system_config", 0)
                    .getString("center_server", this.centerDDNSServer);
        }

        /**
         * 默认选中的国家，-1 表示没有
         */
        public final int getDefaultSelectedCountry()
        {
            return this.defaultSelectedCountry;
        }
    }
}
