package com.elvoro.iVMS.base.constant;

/**
 * 通道列表的分组和条目类型
 */
public class ChannelListConstant
{
    /**
     * 分组类型
     */
    public enum GROUPTYPE
    {
        /** 收藏夹 */
        FAVORITE,

        /** 本地设备 */
        DEVICE_LOCAL,

        /** 萤石设备 */
        DEVICE_EZVIZ
    }

    /**
     * 列表条目类型（视图的 tag）
     */
    public enum ITEM_ENUM
    {
        /** 收藏夹分组 */
        FAVORITE,

        /** 收藏夹中的通道 */
        FAVORITE_ITEM,

        /** 本地设备分组 */
        DEVICE_LOCAL,

        /** 本地设备的通道 */
        CHANNEL_LOCAL,

        /** 萤石设备分组 */
        DEVICE_EZVIZ
    }
}
