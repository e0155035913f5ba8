/*
 * Request that carries an indexCode string under that parameter name, beside the session id taken
 * from BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetImageCode extends BaseInfo {
    @HttpParam(name = "indexCode")
    private String indexCode;

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }
}
