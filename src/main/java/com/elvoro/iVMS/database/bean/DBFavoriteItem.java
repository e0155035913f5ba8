package com.elvoro.iVMS.database.bean;

/**
 * 收藏夹条目表 (favoriteiteminfo) 的一行
 */
public class DBFavoriteItem {

    /**
     * 所属收藏夹ID
     */
    public long favoriteId = -1;

    /**
     * 通道所属设备ID
     */
    public long channelId = 0;

    public int channelIndex = 0;

    public int channelType = 0;

    /**
     * 收藏项的顺序
     */
    public int sortOrder = 0;

    /**
     * 0: 本地通道, 1: 萤石通道
     */
    public int itemType = -1;

    /**
     * 萤石设备序列号 (only for itemType 1)
     */
    public String serial = null;
}
