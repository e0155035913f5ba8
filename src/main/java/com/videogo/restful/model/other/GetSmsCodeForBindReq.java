/*
 * Builds the parameters for an SMS code used in binding: the public parameters plus account,
 * password and smsType from a GetSmsBind.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsBind;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSmsCodeForBindReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof GetSmsBind) {
            GetSmsBind getSmsBind = (GetSmsBind) info;
            nvps.add(new BasicNameValuePair("account", getSmsBind.getAccount()));
            nvps.add(new BasicNameValuePair("password", getSmsBind.getPassword()));
            // smsType is sent as decimal text, so 1 becomes "1"; other info types add none of
            // these three fields.
            nvps.add(new BasicNameValuePair("smsType", String.valueOf(getSmsBind.getSmsType())));
        }
        return nvps;
    }
}
