/*
 * Returns the top-level "cloud" integer of a successful response, boxed as an Integer, or 0 when
 * isSuccess rejects the response.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpLoadCloudTypeResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        int cloudType = 0;
        if (isSuccess(response)) {
            JSONObject json = new JSONObject(response);
            // A missing "cloud" key also reads as 0 through optInt.
            cloudType = json.optInt("cloud");
        }
        return cloudType;
    }
}
