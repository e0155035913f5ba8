/*
 * Builds the form parameters for checking an SMS code: the shared public parameters, then the
 * account and the code from a CheckSmsCode.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CheckSmsCode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifySmsCodeReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Only a CheckSmsCode adds the two keys; null or any other type leaves only the public
        // parameters.
        if (info instanceof CheckSmsCode) {
            CheckSmsCode checkSmsCode = (CheckSmsCode) info;
            nvps.add(new BasicNameValuePair("account", checkSmsCode.getAccount()));
            nvps.add(new BasicNameValuePair("smsCode", checkSmsCode.getSmsCode()));
        }
        return nvps;
    }
}
