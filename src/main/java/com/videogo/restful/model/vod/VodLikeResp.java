/*
 * Sets request code 4566, the same value GetVodInfoResp uses, and returns a Boolean that is true
 * only when isSuccess accepts the reply.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class VodLikeResp extends BaseResponse {

    public VodLikeResp() {
        this.requestCode = 4566;
    }

    @Override
    public final Object parseResponse(String result) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(result)) {
            return true;
        } else {
            return false;
        }
    }
}
