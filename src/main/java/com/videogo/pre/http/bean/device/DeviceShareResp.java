/*
 * Response body that extends BaseResp and adds one list of strings, accountOther.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

public class DeviceShareResp extends BaseResp {
    public List<String> accountOther;
}
