/*
 * Parses the top-level "demoCamera" object of a successful response into a LiveInfo, with
 * requestCode set to 4566.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LiveInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveInfoResp extends BaseResponse {
    private LiveInfo liveInfo;

    public GetLiveInfoResp() {
        super();
        liveInfo = null;
        requestCode = 4566;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject demoCamera = new JSONObject(response).optJSONObject("demoCamera");

            // liveInfo is a field, so when demoCamera is missing a later call returns the LiveInfo
            // from an earlier successful parse rather than null.
            if (demoCamera != null) {
                liveInfo = new LiveInfo();
                ReflectionUtils.fromJson(demoCamera, liveInfo);
            }
        }

        return liveInfo;
    }
}
