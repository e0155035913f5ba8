/*
 * Returns the top-level "sign" string of a successful response, or null when isSuccess rejects the
 * response.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpLoadAliCloudResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        String sign = null;
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            // optString gives an empty string, not null, if "sign" is missing.
            sign = json.optString("sign");
        }

        return sign;
    }
}
