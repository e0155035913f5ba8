/*
 * Parses each entry of the "cameras" array of a successful reply into a DeviceItem, giving a list
 * in array order, or null when checkResult reports no success.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNVRCamersResp extends BaseResponse {
    public GetNVRCamersResp() {
        msgType = 4206;
    }

    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws JSONException when "cameras" is absent; only an empty array
            // produces an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("cameras");
            for (int i = 0; i < jsonArray.length(); i++) {
                DeviceItem item = new DeviceItem();
                // Each element is read as an object, so a non-object entry aborts the parse with
                // JSONException.
                JSONObject deviceItem = jsonArray.getJSONObject(i);
                ReflectionUtils.fromJson(deviceItem, item);
                deviceItems.add(item);
            }
            return deviceItems;
        }
        return null;
    }
}
