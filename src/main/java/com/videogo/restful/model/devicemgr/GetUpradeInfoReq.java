/*
 * Builds the upgrade-information parameters. It takes the same GetDevInfo input as the
 * device-information request and sends only its serial.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUpradeInfoReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // If info is not a GetDevInfo, only the public parameters are sent.
        if (info instanceof GetDevInfo) {
            GetDevInfo getDevInfo = (GetDevInfo) info;
            nvps.add(new BasicNameValuePair("deviceSerial", getDevInfo.getDeviceSerial()));
        }
        return nvps;
    }
}
