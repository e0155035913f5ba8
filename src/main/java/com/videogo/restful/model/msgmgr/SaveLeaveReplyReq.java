/*
 * Builds the form parameters for saving a reply to a leave message. The public parameters come
 * first, then six reply fields, but only when the info is a SaveLeaveReply.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SaveLeaveReply;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaveLeaveReplyReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo type gets only the public parameters, and the reply fields are
        // skipped without an error.
        if (info instanceof SaveLeaveReply) {
            SaveLeaveReply saveLeaveReply = (SaveLeaveReply) info;
            nvps.add(new BasicNameValuePair("messageId", saveLeaveReply.getMessageId()));
            nvps.add(new BasicNameValuePair("deviceSerial", saveLeaveReply.getDeviceSerial()));
            // Numeric fields go out as decimal text through String.valueOf, so a contentType of 2
            // is sent as "2".
            nvps.add(new BasicNameValuePair("contentType", String.valueOf(saveLeaveReply.getContentType())));
            nvps.add(new BasicNameValuePair("duration", String.valueOf(saveLeaveReply.getDuration())));
            nvps.add(new BasicNameValuePair("senderName", saveLeaveReply.getSenderName()));
            nvps.add(new BasicNameValuePair("senderType", String.valueOf(saveLeaveReply.getSenderType())));
        }
        return nvps;
    }
}
