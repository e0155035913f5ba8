/*
 * Builds the form parameters for deleting messages, sending each message id under an indexed key
 * after the public parameters.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelLeaveMsg;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DelLeaveMsgReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof DelLeaveMsg) {
            DelLeaveMsg delLeaveMsg = (DelLeaveMsg) info;
            List<String> messageIds = delLeaveMsg.getMessageId();
            // A null list adds no ids, and so does an empty one.
            if (messageIds != null) {
                for (int i = 0; i < messageIds.size(); i++) {
                    // Indices follow list order, so ids ["a","b"] become messageId[0]=a and
                    // messageId[1]=b.
                    nvps.add(new BasicNameValuePair("messageId[" + i + "]", messageIds.get(i)));
                }
            }
        }
        return nvps;
    }
}
