/*
 * Builds the parameters for a password-reset SMS code: the public parameters plus account,
 * identyCode and imageCode from a GetSmsResetPwd.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsResetPwd;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSmsCodeForResetPwdReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Only a GetSmsResetPwd contributes these fields; any other info leaves just the public
        // parameters in nvps.
        if (info instanceof GetSmsResetPwd) {
            GetSmsResetPwd getSmsResetPwd = (GetSmsResetPwd) info;
            nvps.add(new BasicNameValuePair("account", getSmsResetPwd.getAccount()));
            nvps.add(new BasicNameValuePair("identyCode", getSmsResetPwd.getIdentyCode()));
            nvps.add(new BasicNameValuePair("imageCode", getSmsResetPwd.getImageCode()));
        }
        return nvps;
    }
}
