package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Whether the experience (weak) account is open for this terminal: enable 1 means it is.
 */
public class OpenWeakUserResp extends BaseResp {
    public int enable;
}
