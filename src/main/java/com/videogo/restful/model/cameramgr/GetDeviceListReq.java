/*
 * Builds the device-list parameters: only the shared public parameters, whatever BaseInfo subtype
 * is given.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetDeviceListReq extends BaseRequest {
    public GetDeviceListReq(byte unused) {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        return nvps;
    }
}
