/*
 * Holds an area as an int areaId and a string areaName, each tagged with its HttpParam name. An
 * unset areaId reads 0 and an unset areaName reads null.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class SaveArea extends BaseInfo {
    @HttpParam(name = "areaId")
    private int areaId;
    @HttpParam(name = "areaName")
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
