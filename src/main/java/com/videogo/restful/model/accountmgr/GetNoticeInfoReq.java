/*
 * Builds the form pairs for a notice request: the session id first, then "noticeKey" when the bean
 * is a GetNoticeInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetNoticeInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNoticeInfoReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Other beans get only the session id pair, and the notice key string is passed as given.
        if (info instanceof GetNoticeInfo) {
            GetNoticeInfo getNoticeInfo = (GetNoticeInfo) info;
            nvps.add(new BasicNameValuePair("noticeKey", getNoticeInfo.getNoticeKey()));
        }
        return nvps;
    }
}
