/*
 * Reduces a response to a Boolean that is true only when isSuccess accepts it, ignoring the body.
 * The constructor sets the inherited requestCode to 4566.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class CopyOfFollowResp extends BaseResponse {

    public CopyOfFollowResp() {
        super();
        requestCode = 4566;
    }

    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        boolean iSret = false;
        if (isSuccess(response)) {
            iSret = true;
        }
        return iSret;
    }
}
