/*
 * Builds the parameters for a registration SMS code: the public parameters plus phoneNumber,
 * identyCode and imageCode from a GetSmsRegister.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsRegister;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSmsCodeForRegisterReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Only a GetSmsRegister contributes these fields; any other info leaves just the public
        // parameters in nvps.
        if (info instanceof GetSmsRegister) {
            GetSmsRegister getSmsRegister = (GetSmsRegister) info;
            nvps.add(new BasicNameValuePair("phoneNumber", getSmsRegister.getPhoneNumber()));
            nvps.add(new BasicNameValuePair("identyCode", getSmsRegister.getIdentyCode()));
            nvps.add(new BasicNameValuePair("imageCode", getSmsRegister.getImageCode()));
        }
        return nvps;
    }
}
