/*
 * Maps a response to a Boolean that is true only when isSuccess accepts it; nothing from the body
 * is read, and no request code is set here.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class ClearFollowerCountResp extends BaseResponse {

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        boolean iSret = false;
        if (isSuccess(response)) {
            iSret = true;
        }
        return iSret;
    }
}
