/*
 * Builds the form parameters for setting a video level. The public parameters come first, then
 * four keys from a SetVideoLevel that name the camera and the level.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SetVideoLevel;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetVideoLevelReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof SetVideoLevel) {
            SetVideoLevel setVideoLevel = (SetVideoLevel) info;
            // The camera is named twice, by cameraId and by deviceSerial plus channelNo. All four
            // keys are added together whenever info is a SetVideoLevel.
            nvps.add(new BasicNameValuePair("cameraId", setVideoLevel.getCameraID()));
            nvps.add(new BasicNameValuePair("deviceSerial", setVideoLevel.getDeviceSerial()));
            nvps.add(new BasicNameValuePair("channelNo", String.valueOf(setVideoLevel.getChannelNo())));
            // Numeric fields are stringified by String.valueOf, so a level of 2 is sent as "2".
            nvps.add(new BasicNameValuePair("videoLevel", String.valueOf(setVideoLevel.getVideoLevel())));
        }
        return nvps;
    }
}
