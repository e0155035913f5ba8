/*
 * Parses a successful response's "data" array into a list of DevicePreset entries, using a static
 * helper that maps each array element through ReflectionUtils.fromJson.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicePresetListGetResp extends BaseResponse {
    @Override
    public final Object parse(String response) throws VideoGoNetSDKException, JSONException {
        if (checkResult(response)) {
            // Null comes back only when checkResult returns false; a missing or null "data" entry
            // gives an empty list.
            return DevicePresetListGetResp.parsePresets(new JSONObject(response).optJSONArray("data"));
        }
        return null;
    }

    private static List<DevicePreset> parsePresets(JSONArray jsonArray) throws JSONException {
        List<DevicePreset> devicePresets = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DevicePreset item = new DevicePreset();
                // A non-object element throws JSONException and discards the presets already
                // collected.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ReflectionUtils.fromJson(jsonObject, item);
                devicePresets.add(item);
            }
        }
        return devicePresets;
    }

}
