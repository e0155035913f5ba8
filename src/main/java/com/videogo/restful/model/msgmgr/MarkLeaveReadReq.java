/*
 * Builds the form parameters for marking a message read: the public parameters plus a single
 * messageId from a MarkLeaveReadMsg.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.MarkLeaveReadMsg;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MarkLeaveReadReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Unlike the deletion request, this sends one plain messageId key, with no index. The key
        // is left out if info is not a MarkLeaveReadMsg.
        if (info instanceof MarkLeaveReadMsg) {
            MarkLeaveReadMsg markLeaveReadMsg = (MarkLeaveReadMsg) info;
            nvps.add(new BasicNameValuePair("messageId", markLeaveReadMsg.getMessageId()));
        }
        return nvps;
    }
}
