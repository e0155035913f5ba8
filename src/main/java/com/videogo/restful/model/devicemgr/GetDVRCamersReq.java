/*
 * Builds the form parameters for listing a DVR's cameras: the public parameters plus the device
 * serial from a GetDVRCamers.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDVRCamers;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDVRCamersReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other type, or null, leaves the deviceSerial key out.
        if (info instanceof GetDVRCamers) {
            GetDVRCamers getDVRCamers = (GetDVRCamers) info;
            nvps.add(new BasicNameValuePair("deviceSerial", getDVRCamers.getDeviceSerial()));
        }
        return nvps;
    }
}
