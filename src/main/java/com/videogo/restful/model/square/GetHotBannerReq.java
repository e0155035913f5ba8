/*
 * Builds parameters for the hot banner request, which sends only the shared public parameters from
 * addPublicParams.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetHotBannerReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        return nvps;
    }
}
