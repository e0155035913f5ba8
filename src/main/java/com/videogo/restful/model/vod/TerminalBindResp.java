/*
 * Reports only whether isSuccess accepts the reply, returned as a Boolean; no field of the body is
 * parsed.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class TerminalBindResp extends BaseResponse {

	@Override
	public final Object parseResponse(String result) throws VideoGoNetSDKException, JSONException {
		if (isSuccess(result)) {
			return true;
		} else {
			return false;
		}
	}
}
