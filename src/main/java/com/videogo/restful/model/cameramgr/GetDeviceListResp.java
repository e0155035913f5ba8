/*
 * Parses a device-list reply into a list of DeviceItem. Each JSON object in the devices array is
 * filled by ReflectionUtils.fromJson. Null is returned only when checkResult rejects the reply.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceListResp extends BaseResponse {
    @Override
    public final Object parse(String result) throws VideoGoNetSDKException, JSONException {
        if (checkResult(result)) {
            List<DeviceItem> items = new ArrayList<DeviceItem>();
            // A missing or null devices array yields an empty list, so callers can tell an empty
            // account apart from a rejected reply.
            JSONArray array = new JSONObject(result).optJSONArray("devices");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    DeviceItem item = new DeviceItem();
                    // A non-object element throws JSONException from getJSONObject, and the items
                    // parsed so far are discarded.
                    ReflectionUtils.fromJson(array.getJSONObject(i), item);
                    items.add(item);
                }
            }
            return items;
        }
        return null;
    }
}
