/*
 * Stores the square share reply's status in this object and returns the object itself, whether the
 * response was accepted or not.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场分享
 */
public class SquareShareResp extends BaseResponse {
    private int status;

    public SquareShareResp() {
        requestCode = 4564;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(response)) {
            JSONObject objResponse = new JSONObject(response);
            // getInt throws if status is missing; a rejected response leaves status unchanged, 0
            // on a fresh object.
            status = objResponse.getInt("status");
        }
        return this;
    }
}
