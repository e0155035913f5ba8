/*
 * Builds the reject-invite request: the public parameters plus the inviteId from an InviteIdInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.InviteIdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RejectInviteReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other info type sends no inviteId, only the public parameters.
        if (info instanceof InviteIdInfo) {
            InviteIdInfo inviteIdInfo = (InviteIdInfo) info;
            nvps.add(new BasicNameValuePair("inviteId", inviteIdInfo.getInviteId()));
        }
        return nvps;
    }
}
