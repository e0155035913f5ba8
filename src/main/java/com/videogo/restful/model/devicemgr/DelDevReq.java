/*
 * Builds the form parameters for deleting a device: the public parameters, then the serial,
 * feature code, two deletion flags and the user type from a DelDev.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelDev;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DelDevReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Only a DelDev adds the five keys; null or any other type sends just the public
        // parameters.
        if (info instanceof DelDev) {
            DelDev delDev = (DelDev) info;
            nvps.add(new BasicNameValuePair("deviceSerial", delDev.getDeviceSerial()));
            nvps.add(new BasicNameValuePair("featureCode", delDev.getFeatureCode()));
            // Each flag is stringified with String.valueOf, so a flag of 1 is sent as "1".
            nvps.add(new BasicNameValuePair("delCloudSubFlag", String.valueOf(delDev.getDelCloudSubFlag())));
            nvps.add(new BasicNameValuePair("delCloudFlag", String.valueOf(delDev.getDelCloudFlag())));
            nvps.add(new BasicNameValuePair("userType", String.valueOf(delDev.getUserType())));
        }
        return nvps;
    }
}
