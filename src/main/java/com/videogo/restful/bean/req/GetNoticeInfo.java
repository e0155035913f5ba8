/*
 * Request that carries a noticeKey, fixed by the constructor; there is no setter, so it cannot
 * change afterwards.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

import unnamed.HttpParam;

public class GetNoticeInfo extends BaseInfo {
    @HttpParam(name = "noticeKey")
    private String noticeKey;

    public GetNoticeInfo(String noticeKey) {
        this.noticeKey = noticeKey;
    }

    public String getNoticeKey() {
        return noticeKey;
    }
}
