/*
 * Builds the form parameters for a notification switch: the public parameters, then serial,
 * reqType and status from a NotifySwitch.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotifySwitchReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Null or another BaseInfo type adds none of the three keys.
        if (info instanceof NotifySwitch) {
            NotifySwitch notifySwitch = (NotifySwitch) info;
            nvps.add(new BasicNameValuePair("serial", notifySwitch.getSerial()));
            // Both numeric values go through String.valueOf, so a status of 1 is sent as "1".
            nvps.add(new BasicNameValuePair("reqType", String.valueOf(notifySwitch.getReqType())));
            nvps.add(new BasicNameValuePair("status", String.valueOf(notifySwitch.getStatus())));
        }
        return nvps;
    }
}
