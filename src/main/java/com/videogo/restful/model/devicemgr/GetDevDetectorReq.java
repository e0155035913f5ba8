/*
 * Builds the form parameters for listing a device's detectors: the public parameters, then the
 * serial and the sort value from a GetDetectrosInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDetectrosInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDevDetectorReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof GetDetectrosInfo) {
            GetDetectrosInfo getDetectrosInfo = (GetDetectrosInfo) info;
            nvps.add(new BasicNameValuePair("deviceSerial", getDetectrosInfo.getDeviceSerial()));
            // Sort is read from the public sort field directly, not through a getter, and is
            // stringified with String.valueOf.
            nvps.add(new BasicNameValuePair("sort", String.valueOf(getDetectrosInfo.sort)));
        }
        return nvps;
    }
}
