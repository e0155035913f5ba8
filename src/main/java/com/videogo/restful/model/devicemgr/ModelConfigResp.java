/*
 * Maps the whole top-level object of a successful reply onto a DeviceModelConfig, not a nested
 * key, and returns null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceModelConfig;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelConfigResp extends BaseResponse {

	public ModelConfigResp() {
	}

	@Override
	public final Object parse(String result) throws VideoGoNetSDKException, JSONException {

		// Stays null unless checkResult returns true.
		DeviceModelConfig deviceModelConfig = null;

		if (checkResult(result)) {
			JSONObject jsonObject = new JSONObject(result);
			deviceModelConfig = new DeviceModelConfig();
			ReflectionUtils.fromJson(jsonObject, deviceModelConfig);
		}

		return deviceModelConfig;
	}

}
