package com.videogo.restful.model.accountmgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveAreaResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            // The area is part of the session, so saving it gives a new one.
            return new JSONObject(result).optString("sessionId");
        }
        return null;
    }
}
