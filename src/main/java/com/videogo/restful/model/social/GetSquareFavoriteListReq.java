/*
 * Builds the form parameters for a favorite-list query: the shared public parameters first, then
 * the page start and page size taken from the request info.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetFavoriteList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *查询收藏列表
 */
public class GetSquareFavoriteListReq  extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Unchecked cast: any BaseInfo that is not a GetFavoriteList throws ClassCastException
        // here.
        GetFavoriteList getSquareMessageListInfo = (GetFavoriteList) info;
        nvps.add(new BasicNameValuePair("pageStart", String.valueOf(getSquareMessageListInfo.getPageStart())));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(getSquareMessageListInfo.getPageSize())));
        return nvps;
    }

}
