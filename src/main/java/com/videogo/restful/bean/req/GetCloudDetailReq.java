/*
 * Builds the name/value list of a cloud-file detail request: the public parameters first, then,
 * for a CloudDetailInfo, its fileIds and deviceSerial.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudDetailReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo gets only the public parameters added by addPublicParams.
        if (info instanceof CloudDetailInfo) {
            CloudDetailInfo cloudDetailInfo = (CloudDetailInfo) info;
            nvps.add(new BasicNameValuePair("fileIds", cloudDetailInfo.getFileIds()));
            nvps.add(new BasicNameValuePair("deviceSerial", cloudDetailInfo.getDeviceSerial()));
        }
        return nvps;
    }
}
