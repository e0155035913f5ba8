/*
 * Builds the form parameters for account registration. The shared public parameters come first,
 * then nineteen named fields copied from a RegistInfo, in a fixed order.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.RegistInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // If info is null or not a RegistInfo, nothing beyond the public parameters is added, and
        // the list is returned as it stands.
        if (info instanceof RegistInfo) {
            RegistInfo registInfo = (RegistInfo) info;
            // Every field is added even when its getter yields null, so a RegistInfo request
            // always carries the same key set. The pairs sit in the list in the order of these
            // adds.
            nvps.add(new BasicNameValuePair("userName", registInfo.getUserName()));
            nvps.add(new BasicNameValuePair("password", registInfo.getPassword()));
            // Non-string getters pass through String.valueOf, so a userType of 2 is sent as the
            // text "2". The same holds for enableFeatureCode and regType below.
            nvps.add(new BasicNameValuePair("userType", String.valueOf(registInfo.getUserType())));
            nvps.add(new BasicNameValuePair("contact", registInfo.getContact()));
            nvps.add(new BasicNameValuePair("domicile", registInfo.getDomicile()));
            nvps.add(new BasicNameValuePair("phoneNumber", registInfo.getPhoneNumber()));
            nvps.add(new BasicNameValuePair("smsCode", registInfo.getSmsCode()));
            nvps.add(new BasicNameValuePair("email", registInfo.getEmail()));
            nvps.add(new BasicNameValuePair("companyAddress", registInfo.getCompanyAddress()));
            nvps.add(new BasicNameValuePair("fixedPhone", registInfo.getFixedPhone()));
            nvps.add(new BasicNameValuePair("featureCode", registInfo.getFeatureCode()));
            nvps.add(new BasicNameValuePair("enableFeatureCode", String.valueOf(registInfo.getEnableFeatureCode())));
            nvps.add(new BasicNameValuePair("cuName", registInfo.getCuName()));
            nvps.add(new BasicNameValuePair("referrals", registInfo.getReferrals()));
            nvps.add(new BasicNameValuePair("areaId", registInfo.getAreaId()));
            nvps.add(new BasicNameValuePair("regType", String.valueOf(registInfo.getRegType())));
            // The three oAuth keys are sent on every registration alongside the other fields,
            // whatever value their getters return.
            nvps.add(new BasicNameValuePair("oAuth", registInfo.getOAuth()));
            nvps.add(new BasicNameValuePair("oAuthAccToken", registInfo.getOAuthAccToken()));
            nvps.add(new BasicNameValuePair("oAuthId", registInfo.getOAuthId()));
        }
        return nvps;
    }
}
