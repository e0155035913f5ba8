/*
 * Request for one page, given by pageStart and pageSize; both ints have getters only and start at
 * 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetFavoriteList extends BaseInfo {
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
