package com.videogo.pre.http.bean.device.transmission;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Reply of the detection algorithm configuration query.
 */
public class QueryAlogrithmConfigResp extends BaseResp {
}
