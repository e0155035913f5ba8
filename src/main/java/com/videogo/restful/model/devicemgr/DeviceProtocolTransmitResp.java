/*
 * Extracts the "transferResponse" string from a successful protocol-passthrough reply, or returns
 * null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 设备协议透传.
 */
public class DeviceProtocolTransmitResp extends BaseResponse {
    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (checkResult(response)) {
            // optString falls back to an empty string when the key is absent, so a successful
            // reply never yields null here.
            return new JSONObject(response).optString("transferResponse");
        }
        return null;
    }
}
