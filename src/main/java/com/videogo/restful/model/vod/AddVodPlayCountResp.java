/*
 * Reduces a response to a Boolean: true when isSuccess accepts it, false otherwise, with no body
 * fields read. The constructor sets requestCode to 4566.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class AddVodPlayCountResp extends BaseResponse {

    public AddVodPlayCountResp() {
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
