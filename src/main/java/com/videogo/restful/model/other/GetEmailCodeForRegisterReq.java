/*
 * Builds the parameters for requesting an email code at registration. These are the public
 * parameters plus email, identyCode and imageCode.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetEmailRegister;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetEmailCodeForRegisterReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Other BaseInfo types get only the public parameters; the three fields are added only for
        // GetEmailRegister.
        if (info instanceof GetEmailRegister) {
            GetEmailRegister getEmailRegister = (GetEmailRegister) info;
            nvps.add(new BasicNameValuePair("email", getEmailRegister.getEmail()));
            nvps.add(new BasicNameValuePair("identyCode", getEmailRegister.getIdentyCode()));
            nvps.add(new BasicNameValuePair("imageCode", getEmailRegister.getImageCode()));
        }
        return nvps;
    }
}
