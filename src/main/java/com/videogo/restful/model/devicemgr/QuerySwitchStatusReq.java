/*
 * Builds the parameters for querying switch status: the public parameters plus the device serial
 * from a BaseDevInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuerySwitchStatusReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any subclass of BaseDevInfo passes this check, so the serial of any such object is sent.
        if (info instanceof BaseDevInfo) {
            BaseDevInfo baseDevInfo = (BaseDevInfo) info;
            nvps.add(new BasicNameValuePair("deviceSerial", baseDevInfo.getDeviceSerial()));
        }
        return nvps;
    }
}
