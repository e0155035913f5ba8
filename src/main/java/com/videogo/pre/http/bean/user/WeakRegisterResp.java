package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * The experience (weak) account made for this terminal.
 */
public class WeakRegisterResp extends BaseResp {
    public String account;
}
