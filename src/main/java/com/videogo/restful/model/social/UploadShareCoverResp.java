/*
 * Reads the coverURL text from the reply to a share cover upload, returning null when isSuccess
 * rejects the response.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadShareCoverResp extends BaseResponse {
    public UploadShareCoverResp() {
        requestCode = 5001;
    }

    @Override
    public final Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        String coverURL = null;
        if (isSuccess(response)) {
            JSONObject objResponse = new JSONObject(response);
            // Unlike optString, getString throws JSONException when coverURL is absent.
            coverURL = objResponse.getString("coverURL");
        }
        return coverURL;
    }

}
