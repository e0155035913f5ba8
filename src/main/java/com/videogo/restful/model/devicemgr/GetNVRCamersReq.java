/*
 * Builds the form parameters for listing an NVR's cameras: the public parameters plus the serial
 * from a GetNVRCamers.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetNVRCamers;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNVRCamersReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // If info is null or of another type, the deviceSerial key is left out.
        if (info instanceof GetNVRCamers) {
            GetNVRCamers getNVRCamers = (GetNVRCamers) info;
            nvps.add(new BasicNameValuePair("deviceSerial", getNVRCamers.getDeviceSerial()));
        }
        return nvps;
    }
}
