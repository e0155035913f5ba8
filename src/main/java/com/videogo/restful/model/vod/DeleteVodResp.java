/*
 * Maps a response to a Boolean: true when isSuccess accepts it, false otherwise, with nothing read
 * from the body. The constructor sets requestCode to 4566.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class DeleteVodResp extends BaseResponse {

    public DeleteVodResp() {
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
