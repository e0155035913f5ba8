/*
 * Reads the "Preset" object of a successful reply into one DevicePreset, or returns null when
 * checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetSetResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            JSONObject jsonObject = new JSONObject(result);
            // The key is "Preset" with a capital P, and getJSONObject throws JSONException if it
            // is absent.
            JSONObject jsonPreset = jsonObject.getJSONObject("Preset");
            DevicePreset item = new DevicePreset();
            ReflectionUtils.fromJson(jsonPreset, item);
            return item;
        }
        return null;
    }
}
