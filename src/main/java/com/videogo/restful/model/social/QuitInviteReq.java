/*
 * Builds the quit-invite request: the public parameters plus the cameraId from a CameraIdInfo.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraIdInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuitInviteReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other info type sends no cameraId, only the public parameters.
        if (info instanceof CameraIdInfo) {
            CameraIdInfo cameraIdInfo = (CameraIdInfo) info;
            nvps.add(new BasicNameValuePair("cameraId", cameraIdInfo.getCameraId()));
        }
        return nvps;
    }
}
