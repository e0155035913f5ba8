/*
 * Builds the form parameters for one page of messages. The public parameters come first, then
 * lastTime, pageSize, queryType and senderType from a GetLeaveList.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLeaveList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLeaveMsgListReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Null or another type adds none of the paging keys.
        if (info instanceof GetLeaveList) {
            GetLeaveList getLeaveList = (GetLeaveList) info;
            nvps.add(new BasicNameValuePair("lastTime", getLeaveList.getLastTime()));
            // The numeric values are stringified with String.valueOf, so a pageSize of 20 is sent
            // as "20". lastTime is passed as the getter's string.
            nvps.add(new BasicNameValuePair("pageSize", String.valueOf(getLeaveList.getPageSize())));
            nvps.add(new BasicNameValuePair("queryType", String.valueOf(getLeaveList.getQueryType())));
            nvps.add(new BasicNameValuePair("senderType", String.valueOf(getLeaveList.getSenderType())));
        }
        return nvps;
    }
}
