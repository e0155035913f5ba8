/*
 * Builds the form parameters for looking up a device by serial: the public parameters plus the
 * serial from a SearchInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchBySerialReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // If info is null or of another type, the deviceSerial key is left out.
        if (info instanceof SearchInfo) {
            SearchInfo searchInfo = (SearchInfo) info;
            nvps.add(new BasicNameValuePair("deviceSerial", searchInfo.getDeviceSerial()));
        }
        return nvps;
    }
}
