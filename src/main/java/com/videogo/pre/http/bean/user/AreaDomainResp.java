package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * The server domain that serves an area.
 */
public class AreaDomainResp extends BaseResp {
    public String domain;
}
