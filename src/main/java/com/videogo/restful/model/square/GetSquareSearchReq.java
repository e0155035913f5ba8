/*
 * Builds the square search request: the shared public parameters first, then keyWord, pageNo and
 * pageSize when the info is a SquareSearchInfo.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareSearchInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索请求参数
 */
public class GetSquareSearchReq extends BaseRequest {
    
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        
        // For any other BaseInfo the request goes out with only the public parameters, so no
        // keyword or paging is sent.
        if (info instanceof SquareSearchInfo) {
            SquareSearchInfo hotVideoInfo = (SquareSearchInfo) info;
            
            // 关键词
            nvps.add(new BasicNameValuePair("keyWord", hotVideoInfo.getKeyWord()));

            // 页码
            nvps.add(new BasicNameValuePair("pageNo", hotVideoInfo.getPageNo() + ""));
            
            // 页大小
            nvps.add(new BasicNameValuePair("pageSize", hotVideoInfo.getPageSize() + ""));
        }
        return nvps;
    }
}
