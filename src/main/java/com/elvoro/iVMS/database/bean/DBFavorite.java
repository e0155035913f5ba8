package com.elvoro.iVMS.database.bean;

/**
 * 收藏夹表 (favoriteinfo) 的一行
 */
public class DBFavorite {

    /**
     * 收藏夹ID (nFavoriteID), -1 until stored
     */
    public long id = -1;

    /**
     * 收藏夹名称
     */
    public String name = "";
}
