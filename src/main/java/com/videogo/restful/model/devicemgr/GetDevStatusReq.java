/*
 * Builds the form parameters for querying device status: the public parameters plus the serial
 * from a GetDevStatus.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevStatus;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDevStatusReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // If info is null or of another type, the deviceSerial key is left out.
        if (info instanceof GetDevStatus) {
            GetDevStatus getDevStatus = (GetDevStatus) info;
            nvps.add(new BasicNameValuePair("deviceSerial", getDevStatus.getDeviceSerial()));
        }
        return nvps;
    }
}
