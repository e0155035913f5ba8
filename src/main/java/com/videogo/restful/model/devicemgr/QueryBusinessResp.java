/*
 * Maps the optional "deviceBusinessInfo" object of a successful reply onto a DeviceBusinessInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceBusinessInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBusinessResp extends BaseResponse {

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // optJSONObject yields null for a missing or non-object value, so such replies fall
            // through to return null, the same as a failed checkResult.
            JSONObject jsonObject = new JSONObject(result).optJSONObject("deviceBusinessInfo");
            if (jsonObject != null) {
                DeviceBusinessInfo deviceBusinessInfo = new DeviceBusinessInfo();
                ReflectionUtils.fromJson(jsonObject, deviceBusinessInfo);
                return deviceBusinessInfo;
            }
        }
        return null;
    }
}
