/*
 * Runs a response object's parseResponse on raw reply text and turns failures into
 * VideoGoNetSDKException with distinct codes, logging each under the tag "RestfulUtils".
 */
package com.videogo.restful.parser;

import android.text.TextUtils;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import org.json.JSONException;

public class PaserProxy {
	public static Object parse(String strResp,BaseResponse sdkResponse) throws VideoGoNetSDKException {
		Object response;
		// Null or empty text is rejected with code 99998 before any parsing happens.
		if(TextUtils.isEmpty(strResp)){
			LogUtil.errorLog("RestfulUtils", "errorcode = "+ 99998 + ";response: "
					+ strResp);
			throw new VideoGoNetSDKException("Server Exception",99998,BaseResponse.getErrorInfo(""));
		}
		try {
			
			// A VideoGoNetSDKException thrown here passes through unchanged. JSONException maps to
			// 99993, and IllegalAccessError maps to 99991 without error info.
			response = sdkResponse.parseResponse(strResp);
		} catch (JSONException e) {
			LogUtil.errorLog("RestfulUtils", "errorcode = "+ 99993 + ";response: "
					+ strResp);
			e.printStackTrace();
			throw new VideoGoNetSDKException("Server Exception",99993,BaseResponse.getErrorInfo(""));
		}catch(java.lang.IllegalAccessError e){
			LogUtil.errorLog("RestfulUtils", "errorcode = "+ 99991 + ";response: "
					+ strResp);
			e.printStackTrace();
			throw new VideoGoNetSDKException("Server Exception",99991);
		}
		return response;
	}

}
