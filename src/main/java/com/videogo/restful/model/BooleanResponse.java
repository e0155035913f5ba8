package com.videogo.restful.model;

import com.videogo.restful.exception.VideoGoNetSDKException;

import org.json.JSONException;

/**
 * Reply of a call whose only answer is whether it succeeded.
 */
public class BooleanResponse extends BaseResponse {
    @Override
    public Object parse(String result) throws VideoGoNetSDKException, JSONException {
        return Boolean.valueOf(checkResult(result));
    }
}
