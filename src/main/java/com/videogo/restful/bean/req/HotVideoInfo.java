/*
 * Holds a page number and a page size, both tagged with HttpParam names. The class has only
 * getters, so it sets neither itself, and both start at 0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class HotVideoInfo extends BaseInfo {
    @HttpParam(name = "pageNo")
    private int pageNo;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
