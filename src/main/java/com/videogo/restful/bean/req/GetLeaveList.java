/*
 * Request for a list, given by lastTime, held as a string, the int pageSize, and the int codes
 * queryType and senderType, each tagged with the parameter name it goes under, beside the
 * inherited session id.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetLeaveList extends BaseInfo {
    @HttpParam(name = "lastTime")
    private String lastTime;
    /**
     * The ints read 0 until their setters run.
     */
    @HttpParam(name = "pageSize")
    private int pageSize;
    @HttpParam(name = "queryType")
    private int queryType;
    @HttpParam(name = "senderType")
    private int senderType;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }
}
