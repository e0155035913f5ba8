/*
 * Builds the form parameters for asking whether a user name is available: the public parameters
 * plus the single userName key.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UserNameEableInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyUserNameEnableReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // If info is not a UserNameEableInfo, the userName key is left out entirely.
        if (info instanceof UserNameEableInfo) {
            UserNameEableInfo userNameEableInfo = (UserNameEableInfo) info;
            nvps.add(new BasicNameValuePair("userName", userNameEableInfo.getUserName()));
        }
        return nvps;
    }
}
