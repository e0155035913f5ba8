/*
 * Builds the form parameters for asking which days have cloud recordings. The public parameters
 * come first, then the device serial, channel, file type and search date from a
 * SearchCloudHasDateTime.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchCloudHasDateTimeReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Null or another BaseInfo type adds none of the four keys and returns only the public
        // parameters.
        if (info instanceof SearchCloudHasDateTime) {
            SearchCloudHasDateTime searchCloudHasDateTime = (SearchCloudHasDateTime) info;
            nvps.add(new BasicNameValuePair("deviceSerial", searchCloudHasDateTime.getDeviceSerial()));
            // Channel and file type are stringified with String.valueOf, so channel 1 is sent as
            // "1".
            nvps.add(new BasicNameValuePair("channelNo", String.valueOf(searchCloudHasDateTime.getChannelNo())));
            nvps.add(new BasicNameValuePair("fileType", String.valueOf(searchCloudHasDateTime.getFileType())));
            // The search date goes out exactly as the getter returns it, without formatting here.
            nvps.add(new BasicNameValuePair("searchDate", searchCloudHasDateTime.getSearchDate()));
        }
        return nvps;
    }
}
