/*
 * Holds a keyWord with a pageNo and a pageSize, each tagged with its HttpParam name. The class has
 * only getters, so it sets none of them itself.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class SquareSearchInfo extends BaseInfo {
    @HttpParam(name = "keyWord")
    private String keyWord;
    @HttpParam(name = "pageNo")
    private int pageNo;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public String getKeyWord() {
        return keyWord;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
