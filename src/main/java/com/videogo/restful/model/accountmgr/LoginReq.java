/*
 * Builds the login form pairs: the session id from addPublicParams, then account, password,
 * featureCode, cuName, verifyCode and token in that order when the bean is a LoginInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        // Pairs go into the inherited nvps list, so every call appends to it; a fresh instance per
        // request keeps earlier pairs from being posted again.
        addPublicParams(info);
        if (info instanceof LoginInfo) {
            LoginInfo loginInfo = (LoginInfo) info;
            nvps.add(new BasicNameValuePair("account", loginInfo.getAccount()));
            nvps.add(new BasicNameValuePair("password", loginInfo.getPassword()));
            nvps.add(new BasicNameValuePair("featureCode", loginInfo.getFeatureCode()));
            nvps.add(new BasicNameValuePair("cuName", loginInfo.getCuName()));
            nvps.add(new BasicNameValuePair("verifyCode", loginInfo.getVerifyCode()));
            nvps.add(new BasicNameValuePair("token", loginInfo.getToken()));
        }
        return nvps;
    }
}
