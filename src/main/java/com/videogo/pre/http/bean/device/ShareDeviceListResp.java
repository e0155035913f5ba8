package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.domain.ShareDeviceInfo;

import java.util.List;

/**
 * One page of the devices other accounts share with this one.
 */
public class ShareDeviceListResp extends BaseResp {
    public List<ShareDeviceInfo> shareDevices;
}
