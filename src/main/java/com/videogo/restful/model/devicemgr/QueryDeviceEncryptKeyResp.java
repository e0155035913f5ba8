/*
 * Returns the "encryptkey" string from a successful reply, or null when checkResult reports no
 * success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryDeviceEncryptKeyResp extends BaseResponse {

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // A missing key gives an empty string, not null.
            return new JSONObject(result).optString("encryptkey");
        }
        return null;
    }
}
