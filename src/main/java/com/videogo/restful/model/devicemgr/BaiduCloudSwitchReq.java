/*
 * Builds the form parameters for a cloud status-switch request from a StatusSwitch, adding the
 * device serial and the enable value on top of the shared public parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 百度云状态开关
 */
public class BaiduCloudSwitchReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);

        if (info instanceof StatusSwitch) {
            StatusSwitch statusSwitch = (StatusSwitch) info;
            nvps.add(new BasicNameValuePair("deviceid", statusSwitch.getDeviceSerial()));
            nvps.add(new BasicNameValuePair("type", String.valueOf(statusSwitch.getEnable())));
            return nvps;
        }
        // Any other BaseInfo subtype yields null, even though the public parameters were already
        // added to nvps above.
        return null;
    }
}
