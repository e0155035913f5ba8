package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

/**
 * Stream tokens handed out for this terminal.
 */
public class TokenListResp extends BaseResp {
    public List<String> tokens;
}
