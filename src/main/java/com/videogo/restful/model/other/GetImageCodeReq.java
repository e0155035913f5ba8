/*
 * Builds the image-code request: the public parameters plus the indexCode from a GetImageCode.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetImageCode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetImageCodeReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other info type sends the public parameters without indexCode.
        if (info instanceof GetImageCode) {
            GetImageCode getImageCode = (GetImageCode) info;
            nvps.add(new BasicNameValuePair("indexCode", getImageCode.getIndexCode()));
        }
        return nvps;
    }
}
