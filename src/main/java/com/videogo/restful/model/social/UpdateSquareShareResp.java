/*
 * Turns the square share update reply into a Boolean, true only when isSuccess accepts it; the
 * constructor sets its requestCode.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class UpdateSquareShareResp extends BaseResponse {
	public UpdateSquareShareResp(){
		requestCode = 4565;
	}
	@Override
	public final Object parseResponse(String response)
			throws VideoGoNetSDKException, JSONException {
		return isSuccess(response) ? true : false;
	}
}
