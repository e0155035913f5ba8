/*
 * Reduces a response to a Boolean that is true only when isSuccess accepts it; no body fields are
 * read. The constructor sets requestCode to 4566 before parsing.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class FollowResp extends BaseResponse {

    public FollowResp() {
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
