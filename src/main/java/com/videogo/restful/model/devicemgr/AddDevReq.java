/*
 * Builds the form parameters for adding a device: the public parameters, then the serial,
 * validation code, user type and deleteWeakUser value from an AddDev.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddDev;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddDevReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Null or another type adds none of the four keys.
        if (info instanceof AddDev) {
            AddDev addDev = (AddDev) info;
            nvps.add(new BasicNameValuePair("deviceSerial", addDev.getDeviceSerial()));
            nvps.add(new BasicNameValuePair("validateCode", addDev.getValidateCode()));
            // userType is converted with String.valueOf, while deleteWeakUser is already passed as
            // the getter's string.
            nvps.add(new BasicNameValuePair("userType", String.valueOf(addDev.getUserType())));
            nvps.add(new BasicNameValuePair("deleteWeakUser", addDev.getDeleteWeakUser()));
        }
        return nvps;
    }
}
