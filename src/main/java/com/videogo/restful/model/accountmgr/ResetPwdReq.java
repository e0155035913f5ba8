/*
 * Builds the form parameters for a password reset: the shared public parameters, then the account,
 * SMS code and new password from a ResetPwdInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ResetPwdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResetPwdReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // A null info or another BaseInfo type skips all three keys and sends only the public
        // parameters.
        if (info instanceof ResetPwdInfo) {
            ResetPwdInfo resetPwdInfo = (ResetPwdInfo) info;
            nvps.add(new BasicNameValuePair("account", resetPwdInfo.getAccount()));
            nvps.add(new BasicNameValuePair("smsCode", resetPwdInfo.getSmsCode()));
            nvps.add(new BasicNameValuePair("newPassword", resetPwdInfo.getNewPassword()));
        }
        return nvps;
    }
}
