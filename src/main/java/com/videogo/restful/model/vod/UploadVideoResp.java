/*
 * Extracts one string from a successful reply, using request code 4900; a rejected reply gives
 * null.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoResp extends BaseResponse {

	public UploadVideoResp() {
		this.requestCode = 4900;
	}

    @Override
    public final Object parseResponse(final String result) throws VideoGoNetSDKException, JSONException {
        if (isSuccess(result)) {
            JSONObject json = new JSONObject(result);
            String value = null;
            // "uploadSize" wins when present; otherwise "videoId" is read. optString yields "" if
            // that key is absent and returns numbers as text, so {"uploadSize":2048} gives "2048".
            if(json.has("uploadSize")){
                value = json.optString("uploadSize");
            }else{
                value = json.optString("videoId");
            }
            return value;
        } else {
            return null;
        }
    }
}
