/*
 * Tags its request with code 4901 and turns the reply into a Boolean that is true exactly when
 * isSuccess accepts it.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class UploadVideoCoverResp  extends BaseResponse {

	public UploadVideoCoverResp() {
		this.requestCode = 4901;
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
