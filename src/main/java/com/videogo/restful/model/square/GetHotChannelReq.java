/*
 * Builds the hot channel request: the shared public parameters first, then pageNo and pageSize
 * when the info is a HotVideoInfo.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.HotVideoInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 热门频道请求参数
 */
public class GetHotChannelReq extends BaseRequest {
    
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        
        // Any other BaseInfo type is not rejected; the request then carries only the public
        // parameters, with no paging.
        if (info instanceof HotVideoInfo) {
            HotVideoInfo hotVideoInfo = (HotVideoInfo) info;
            
            // 页码
            nvps.add(new BasicNameValuePair("pageNo", hotVideoInfo.getPageNo() + ""));
            
            // 页大小
            nvps.add(new BasicNameValuePair("pageSize", hotVideoInfo.getPageSize() + ""));
        }
        return nvps;
    }
}
