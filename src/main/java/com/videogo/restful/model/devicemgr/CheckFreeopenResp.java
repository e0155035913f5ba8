/*
 * Reads the "canFreeOpen" flag from a successful response, and returns false when checkResult
 * reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFreeopenResp extends BaseResponse {

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean throws JSONException if the key is missing or its value cannot be read as
            // a boolean.
            return jsonObject.getBoolean("canFreeOpen");
        }
        return false;
    }

}
