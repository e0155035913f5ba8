/*
 * Maps a response to a Boolean that is true when isSuccess accepts it and false otherwise; nothing
 * in the body is read. The constructor sets requestCode to 4902 first.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class AddVideoResp extends BaseResponse {
    public AddVideoResp() {
        super();
        requestCode = 4902;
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
